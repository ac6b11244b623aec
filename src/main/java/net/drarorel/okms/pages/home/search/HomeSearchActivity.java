/*
 * Collects a search keyword and sends it to one of two result screens. The keyboard's search
 * action sends the text with type "All" to HomeSearchListActivity. Tapping a category label sends
 * it with that category's type string to HomeSearchTypeActivity. Both routes pass level 1 and then
 * empty the input. The label clicks reach onClick through the ButterKnife binding made in
 * onCreate, and onDestroy releases that binding.
 */
package net.drarorel.okms.pages.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

public class HomeSearchActivity extends BaseActivity {

    EditText et_search;
    LinearLayout ll_search_content;
    Unbinder mUnBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homesearch_xml);
        // ButterKnife.bind wires the category and cancel labels to onClick, and the returned
        // Unbinder is kept so onDestroy can detach them.
        mUnBinder = ButterKnife.bind(this);
        et_search = findViewById(R.id.et_home_search);
        ll_search_content = findViewById(R.id.ll_home_search_content);
        // Hides the header view inherited from BaseActivity.
        baseHeader.setVisibility(View.GONE);

        initEditListenner();
    }

    /**
     * Each label maps to a fixed type string sent with the current input. For example, tapping the
     * lesson label with "math" typed opens the type screen with searchKey "math" and type
     * "course". Any other view id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_search_meeting:
                gotoSearchTypeActivity(et_search.getText().toString(), "video");
                break;
            case R.id.tv_home_search_mutilChat:
                gotoSearchTypeActivity(et_search.getText().toString(), "multilLinkMan");
                break;
            case R.id.tv_home_search_linkMan:
                gotoSearchTypeActivity(et_search.getText().toString(), "linkMan");
                break;
            case R.id.tv_home_search_group:
                gotoSearchTypeActivity(et_search.getText().toString(), "group");
                break;
            case R.id.tv_home_search_discuss:
                gotoSearchTypeActivity(et_search.getText().toString(), "discuss");
                break;
            case R.id.tv_home_search_lesson:
                gotoSearchTypeActivity(et_search.getText().toString(), "course");
                break;
            case R.id.tv_home_search_cancle:
                finish();
                break;
        }
    }

    /**
     * Reached only from the keyboard search action, which has already rejected empty text, so no
     * empty check is repeated here. Clearing the field afterwards leaves it blank when the user
     * comes back.
     */
    private void gotoSearchListActivity(String key, String type) {
        Intent intent = new Intent(HomeSearchActivity.this, HomeSearchListActivity.class);
        intent.putExtra("searchKey", key);
        intent.putExtra("type", type);
        intent.putExtra("level", 1);
        startActivity(intent);
        et_search.getText().clear();
    }

    private void gotoSearchTypeActivity(String key, String type) {
        // TextUtils.isEmpty treats null and "" alike, so an empty field shows a toast and opens no
        // screen.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(HomeSearchActivity.this, "请输入要检索的关键词", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(HomeSearchActivity.this, HomeSearchTypeActivity.class);
        intent.putExtra("searchKey", key);
        intent.putExtra("type", type);
        intent.putExtra("level", 1);
        startActivity(intent);
        et_search.getText().clear();
    }

    /**
     * 查询
     */
    private void initEditListenner() {
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs.
        et_search.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = et_search.getText().toString();
                if (content.length() > 0) {
                    gotoSearchListActivity(et_search.getText().toString(), "All");
                } else {
                    OKMSApp.getInstance().toast("请输入要检索的关键词！");
                }
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before binding finished. The binding's
        // unbind throws if it is called a second time, and this is its only caller here.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }
}
