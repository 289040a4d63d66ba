package com.galnolix.sugeng.app.account.login;

/**
 * 登录的时候如果想将一些额外的参数透传到provider里，就实现该接口
 */
public interface LoginExtra {

}
