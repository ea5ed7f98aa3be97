package com.vivo.push;

/**
 * Stand-in for vivo push's IPushActionListener (the vendor SDK is not served): the state of a
 * turnOnPush / turnOffPush call, 0 is success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
