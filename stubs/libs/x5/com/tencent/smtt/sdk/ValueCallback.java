// Stand-in for Tencent X5 (com.tencent.smtt.sdk), which no registry here serves.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
