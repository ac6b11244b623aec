// Stand-in for TimePickerDialog's WheelViewAdapter: the items a WheelView shows, as text.
package com.jzxiang.pickerview.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
