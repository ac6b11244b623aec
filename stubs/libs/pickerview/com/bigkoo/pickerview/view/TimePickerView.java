// Stand-in for Android-PickerView 4.x's TimePickerView: a dialog with a NumberPicker per shown field (year, month, day, hour, minute, second); 确定 hands the picked Date to the OnTimeSelectListener with the view given to show().
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Context context;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final boolean[] type;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private View clickView;

    /**
     * Takes the listeners and shown fields directly, while the library's constructor takes the
     * builder's options object; the date range, start date and labels that those options set there
     * cannot be set here.
     */
    public TimePickerView(Context context, OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener, boolean[] type) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.type = type;
    }

    /** Shows the picker at the current time (or the last one picked); v is handed back with the result. */
    public void show(View v) {
        clickView = v;
        if (dialog == null) {
            dialog = createDialog();
        }
        updatePickers();
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a Dialog docked to the bottom of the window, while the library by default adds its
     * picker view to the activity's decor view and only uses a Dialog when put in dialog mode.
     */
    private Dialog createDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        int pad = (int) (12 * density);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#057dff"));
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(view -> dismiss());
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(Color.parseColor("#057dff"));
        submit.setPadding(pad, pad, pad, pad);
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(view -> {
            readPickers();
            dismiss();
            if (selectListener != null) {
                selectListener.onTimeSelect(selected.getTime(), clickView);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> onFieldChanged());
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            wheels.addView(label);
        }
        root.addView(wheels);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    /** Sets each picker's range and value from the selected time; the day range follows the month. */
    private void updatePickers() {
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int value = selected.get(FIELDS[i]);
            int min;
            int max;
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    // Always 1900 to 2100 in this stub; that is the library's default year range,
                    // which the library's builder can narrow with setRangDate.
                    min = 1900;
                    max = 2100;
                    break;
                case Calendar.MONTH:
                    min = 1;
                    max = 12;
                    value += 1;
                    break;
                case Calendar.DAY_OF_MONTH:
                    min = 1;
                    max = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.HOUR_OF_DAY:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(value);
        }
    }

    private void readPickers() {
        // Day first set to 1 so that changing year/month never rolls over, then clamped to the month's length.
        int day = pickers[2] != null ? pickers[2].getValue() : selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null || i == 2) {
                continue;
            }
            int value = pickers[i].getValue();
            selected.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
        }
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (!type[5]) {
            selected.set(Calendar.SECOND, 0);
        }
        selected.set(Calendar.MILLISECOND, 0);
    }

    private void onFieldChanged() {
        readPickers();
        updatePickers();
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(selected.getTime());
        }
    }
}
