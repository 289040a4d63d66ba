/*
 * Empty type; LoginException keeps a field of it.
 */
package com.galnolix.sugeng.app.account.login;

public class LoginType {
}
