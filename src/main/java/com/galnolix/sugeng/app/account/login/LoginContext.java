/*
 * Bundles the host Activity, a result listener and optional extra data that providers receive for
 * login and logout; the Activity is held only weakly.
 */
package com.galnolix.sugeng.app.account.login;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 该类封装了provider所需的参数，将多个参数封装到类内
 */
public class LoginContext {
  private WeakReference<Activity> activityRef;
  protected LoginListener listener;
  protected LoginExtra extra;

  public LoginContext(Activity activity, LoginListener listener) {
    this(activity, null, listener);
  }

  public LoginContext(Activity activity, LoginExtra extra, LoginListener listener) {
    activityRef = new WeakReference<>(activity);
    this.listener = listener;
    this.extra = extra;
  }

  @Nullable
  public Activity getActivity(){
    // Null once the Activity has been garbage-collected, so callers must check it.
    return activityRef.get();
  }

  public LoginListener getListener(){
    return listener;
  }

  public LoginExtra getExtra(){
    return extra;
  }
}
