// Stand-in for TimePickerDialog's NumericWheelAdapter: the whole numbers from minValue to maxValue.
package com.jzxiang.pickerview.adapters;

import android.content.Context;

public class NumericWheelAdapter implements WheelViewAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // A maxValue below minValue gives zero items here, where the library's count can come out
        // negative.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
    }
}
