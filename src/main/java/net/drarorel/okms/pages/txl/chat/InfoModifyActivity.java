/*
 * Screen for editing one text value. initView titles the header from the "title" intent extra and
 * fills the EditText with content. It also adds a save action that returns the edited text as the
 * "result" extra with result code 999 and closes the screen.
 */
package net.drarorel.okms.pages.txl.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;

public class InfoModifyActivity extends BaseActivity {
    protected EditText editText;
    /**
     * Null unless a subclass sets it before initView runs; passing null to setText shows empty
     * text.
     */
    protected String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_modify);
        initView();
    }

    protected void initView() {
        editText = findViewById(R.id.info_modify_tv);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        baseHeader.setTitle(title);
        editText.setText(content);
        baseHeader.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", editText.getText().toString());
                setResult(999, intent);
                finish();
            }
        });

    }
}
