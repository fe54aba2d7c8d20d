/*
 * Callback that receives a wheel's old and new values when it changes.
 */
package com.elrolio.time;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
