/*
 * Login failure exception with a message and an integer error code, which providers set from
 * server status codes.
 */
package com.galnolix.sugeng.app.account.login;

public class LoginException extends Exception {
  private int mErrorCode; // 错误码
  private LoginType mLoginType;

  public LoginException() {
  }

  public LoginException(String message) {
    super(message);
  }

  public void setErrorCode(int errorCode) {
    this.mErrorCode = errorCode;
  }
}
