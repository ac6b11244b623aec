/*
 * Routes process lifecycle events to OKMSApp. ON_CREATE, ON_STOP and ON_DESTROY each call one
 * matching method. Calls flagged onAny return at once, and any other event does nothing.
 */
package net.drarorel.okms;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class OKMSApp_LifecycleAdapter implements GeneratedAdapter {
  final OKMSApp mReceiver;

  OKMSApp_LifecycleAdapter(OKMSApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // When a logger is given, approveCall lets each method run only once for a given event.
      if (!hasLogger || logger.approveCall("onAplicationCreate", 1)) {
        mReceiver.onAplicationCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onApplicationStop", 1)) {
        mReceiver.onApplicationStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onApplicationDestory", 1)) {
        mReceiver.onApplicationDestory();
      }
      return;
    }
  }
}
