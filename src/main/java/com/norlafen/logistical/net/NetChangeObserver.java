/*
 * Callback pair that tells an implementer when the network connects or disconnects.
 */
package com.norlafen.logistical.net;

public interface NetChangeObserver {
    /** 网络连接联通时调用 */
    public void OnConnect();

    /** 网络连接断开时调用 */
    public void OnDisConnect();
}
