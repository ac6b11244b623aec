// Stand-in for TimePickerDialog's OnWheelScrollListener: told when a wheel starts and stops scrolling.
package com.jzxiang.pickerview.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
