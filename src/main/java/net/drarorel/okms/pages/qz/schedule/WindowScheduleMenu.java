/*
 * Wrap-content popup menu with four buttons, inflated from its own layout, with the popup itself
 * as the click listener. Each button's click only dismisses the popup, so a caller can observe
 * nothing but the dismissal. The constructor sets the content, a wrap-content size in both
 * directions, a null background and focusability before the popup is shown.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import net.drarorel.okms.R;

public class WindowScheduleMenu extends PopupWindow implements View.OnClickListener {

    private Button btnEdit;
    private Button btnMission;
    private Button btnComplete;
    private Button btnDelete;

    public WindowScheduleMenu(Context context) {
        super(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.window_schedule_edit_select, null);

        btnEdit = popupView.findViewById(R.id.btn_schedule_menu_edit);
        btnComplete = popupView.findViewById(R.id.btn_schedule_menu_complete);
        btnMission = popupView.findViewById(R.id.btn_schedule_menu_mission);
        btnDelete = popupView.findViewById(R.id.btn_schedule_menu_delete);

        btnEdit.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        btnMission.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        // Focusable lets the popup take focus and key events while it is shown.
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // All four cases run the same dismiss() and nothing else.
        switch (v.getId()) {
            case R.id.btn_schedule_menu_edit:
                dismiss();
                break;
            case R.id.btn_schedule_menu_mission:
                dismiss();
                break;
            case R.id.btn_schedule_menu_complete:
                dismiss();
                break;
            case R.id.btn_schedule_menu_delete:
                dismiss();
                break;
        }
    }


}
