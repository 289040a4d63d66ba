package com.galnolix.sugeng.app.account.login.sms;

import com.galnolix.sugeng.app.account.login.LoginExtra;

public class AuthCodeInfo implements LoginExtra{
  public String code;
  public String phone;
}
