/*
 * Forwards lifecycle events to an AppOpenManager, calling its onStart only for ON_START and doing
 * nothing on catch-all passes.
 */
package com.cyvirix.emb3d;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager mReceiver;
  
  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }
  
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny)
      return; 
    // When a logger is given, approveCall gates the call so onStart is not invoked twice in one
    // dispatch.
    if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onStart", 1)))
      this.mReceiver.onStart(); 
  }
}
