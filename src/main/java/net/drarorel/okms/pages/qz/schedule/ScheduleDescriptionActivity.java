/*
 * Shows the text from the "description" extra in an editable field; confirm returns the edited
 * text under the same key with RESULT_OK, while cancel just finishes.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

public class ScheduleDescriptionActivity extends BaseActivity{
    private TextView textCancel, textConfirm;
    private EditText editText;
    private String des="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_description);
        textCancel = findViewById(R.id.text_schedule_description_cancel);
        textConfirm = findViewById(R.id.text_schedule_description_confirm);
        editText = findViewById(R.id.edit_schedule_description_content);

        // Without extras, des stays "" and the field starts empty.
        if(getIntent() != null && getIntent().getExtras() != null){
            des = getIntent().getExtras().getString("description");
        }
        editText.setText(des);


        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });

        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reportDes = editText.getText().toString();
                // The text is returned even if unchanged or empty.
                setResult(RESULT_OK,new Intent().putExtra("description",reportDes));
                finish();
            }
        });

    }
}
