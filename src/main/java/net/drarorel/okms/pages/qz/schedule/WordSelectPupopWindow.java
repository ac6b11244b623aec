/*
 * A popup that shows a wheel of strings and hands the chosen one back to the hosting context. The
 * constructor inflates the layout, binds the given items to the wheel and wires all listeners, so
 * the popup is ready once it is built. Confirm reads the wheel's current index, reports the type
 * given at construction together with the word, then dismisses. Cancel only dismisses. A touch
 * released above the menu area also dismisses.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jzxiang.pickerview.adapters.ArrayWheelAdapter;
import com.jzxiang.pickerview.wheel.WheelView;

import net.drarorel.okms.R;

public class WordSelectPupopWindow extends PopupWindow {

    private WindowReportWord windowReportWord;
    private TextView textCancel;
    private TextView textConfirm;
    private WheelView wheelView;

    private ArrayWheelAdapter<String> adapter;

    private String[] items;
    private String type;

    /**
     * 点击确定按钮，词语信息的返回
     */
    public interface WindowReportWord {
        void report(String type, String word);
    }

    public WordSelectPupopWindow(final Context context, String type, String[] items) {
        super(context);

        // The context must implement WindowReportWord, or this cast throws ClassCastException and
        // the popup is never built.
        windowReportWord = (WindowReportWord) context;
        this.items = items;
        this.type = type;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate
                (R.layout.window_word_select, null);

        textCancel = (TextView) view.findViewById(R.id.text_window_word_select_cancel);
        textConfirm = (TextView) view.findViewById(R.id.text_window_word_select_confirm);
        wheelView = (WheelView) view.findViewById(R.id.wheel_window_word_select);

        adapter = new ArrayWheelAdapter<>(context, this.items);
        wheelView.setViewAdapter(adapter);

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordSelectPupopWindow.this.dismiss();
            }
        });

        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel's current index is turned back into text through the adapter, so the
                // word always comes from the same items array the wheel shows.
                String word = adapter.getItemText(wheelView.getCurrentItem()).toString();

                if (windowReportWord != null) {
                    windowReportWord.report(WordSelectPupopWindow.this.type, word);
                }
                WordSelectPupopWindow.this.dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so the back key and the touch listener below
        // reach it instead of the window underneath.
        setFocusable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getTop is measured in the root view's coordinates, the same ones as
                // motionEvent.getY, because the listener sits on that root. If the menu starts at
                // 600 px, a release at y = 400 dismisses and one at y = 700 does not.
                int height = view.findViewById(R.id.linear_window_word_select_menu).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        WordSelectPupopWindow.this.dismiss();
                    }
                }
                // Returning true consumes every touch on the root, so nothing passes through to
                // views behind the popup.
                return true;
            }
        });
    }

}
