/*
 * Callback notified when a wheel starts and when it stops scrolling.
 */
package com.elrolio.time;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
