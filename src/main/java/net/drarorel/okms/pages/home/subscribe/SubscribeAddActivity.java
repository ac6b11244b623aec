/*
 * Screen for adding a subscription: the user types a topic of up to 10 characters, builds up to
 * six keyword chips through an inline edit box in a flow layout, and toggles databases from two
 * groups shown in two more flow layouts. onCreate builds the views, then getData attaches LiveData
 * observers to the view model before it requests the user's current subscriptions and the
 * navigation libraries. The navigation result fills parallel id and name lists, runs them through
 * judgeDb against lists saved in shared preferences, and renders them with every database
 * preselected in dbs. The title bar's Done action checks the input and posts the subscription. The
 * result observer closes the screen on success and broadcasts a tab-change event.
 */
package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.AddFlowAdapter;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.subscribe.event.SubcribeTabChangeEvent;
import net.drarorel.okms.pages.models.subscribe.LibModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.widgets.AutoFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.helper.StringUtil;

public class SubscribeAddActivity extends BaseActivity {
    private EditText mContent;
    private EditText mEditText;
    private RelativeLayout mRelativeLayout;
    private AutoFlowLayout mKeyFlow;
    private AutoFlowLayout mCnkiFlow;
    private AutoFlowLayout mLocalFlow;
    private ImageView mImgDel;
    private ArrayList<String> spLocalDbList;
    /**
     * Database ids of the local group; index i matches the display name at index i of
     * mLocalShowList when both are first built from the navigation result.
     */
    private ArrayList<String> mLocalDbList;
    private ArrayList<String> mLocalShowList = new ArrayList<>();
    private ArrayList<String> mCnkiShowList = new ArrayList<>();
    private ArrayList<String> mCnkiDbList;
    private ArrayList<String> spLocalShowDbList;
    private ArrayList<String> spCnkiShowDbList;
    private AddFlowAdapter mCnkiAdapter, mKeyAdapter, mLocalAdapter;
    /**
     * Ids of the currently selected databases across both groups. addDataToView refills it with
     * every id, item clicks toggle entries, and compelete joins it with commas.
     */
    private ArrayList<String> dbs = new ArrayList<>();
    /**
     * Keyword chip texts in display order. The Done-key handler keeps them to at most six entries,
     * with no duplicates and at most six characters each.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> spCnkiDbList;
    /**
     * Number of subscriptions the user already has, taken from the subscribeList response;
     * compelete refuses to add once it reaches 6, and it stays 0 until that response arrives.
     */
    private int subscribleSize;
    /**
     * observeData replaces this with the activity-scoped instance from ViewModelProviders, so the
     * observers and all requests go through that one object.
     */
    private SubscribeVM subscribeVM = new SubscribeVM();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_add);
        initView();
        // initView must run first, because the navigation observer renders into the flow layouts
        // that initView looks up.
        getData();
    }

    private void initView() {
        mRelativeLayout = findViewById(R.id.subject);
        // Tapping the surrounding layout dismisses any delete icon left by a long press on a
        // keyword chip.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgDel != null) {
                    mRelativeLayout.removeView(mImgDel);
                    mImgDel = null;
                }

            }
        });

        mContent = findViewById(R.id.add_content);
        mKeyFlow = findViewById(R.id.keyword_flow);
        mCnkiFlow = findViewById(R.id.cnki_flow);
        mLocalFlow = findViewById(R.id.local_flow);
        // Puts the inline keyword edit box into the keyword flow before that flow gets its
        // adapter.
        setEditStyle();
        mKeyAdapter = new AddFlowAdapter(this, keys, 0);
        mKeyFlow.setAdapter(mKeyAdapter);
        mKeyFlow.setOnLongItemClickListener(keyLongClick);
        mContent.addTextChangedListener(mTextWatcher);
        // Filters run in order on each insertion, and any one returning an empty string drops the
        // whole inserted text.
        mContent.setFilters(new InputFilter[]{inputFilter, emoileFilter, sapceFilter});
        baseHeader.setTitle("添加订阅");
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                compelete();
            }
        });

    }

    private void observeData() {
        subscribeVM = ViewModelProviders.of(this).get(SubscribeVM.class);
        subscribeVM.subscribeVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // Only the size of this list is used.
                ArrayList contentList = (ArrayList) baseBean.getContent();
                subscribleSize = contentList.size();
            }
        });

        subscribeVM.getNavigationsVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ArrayList<LibModel> list = (ArrayList<LibModel>) baseBean.getContent();
                // Only the two navigation entries with these exact names are used; any other entry
                // is ignored. Display names are read from DbInfoList at the same index as DbList,
                // so DbInfoList must be at least as long as DbList.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).NavigationName.equals("本地知识")) {
                        LibModel locallib = list.get(i);
                        mLocalDbList = locallib.DbList;
                        mLocalShowList.clear();

                        for (int j = 0; j < mLocalDbList.size(); j++) {
                            mLocalShowList.add(locallib.DbInfoList.get(j).ShowName);
                        }
                        if (mLocalDbList != null) {

                            // judgeDb may return a different list from the one passed in, namely
                            // the difference against the stored values in hash order, and ids and
                            // display names are each filtered separately.
                            mLocalDbList = judgeDb(spLocalDbList, mLocalDbList, "localDb");
                        }
                        if (mLocalShowList != null) {
                            mLocalShowList = judgeDb(spLocalShowDbList, mLocalShowList, "localShowDb");

                        }

                    } else if (list.get(i).NavigationName.equals("CNKI知识")) {
                        LibModel cnkilib = list.get(i);
                        mCnkiDbList = cnkilib.DbList;
                        mCnkiShowList.clear();

                        for (int j = 0; j < mCnkiDbList.size(); j++) {
                            mCnkiShowList.add(cnkilib.DbInfoList.get(j).ShowName);
                        }
                        if (mCnkiDbList != null) {

                            mCnkiDbList = judgeDb(spCnkiDbList, mCnkiDbList, "cnkiDb");
                        }
                        if (mCnkiShowList != null) {

                            mCnkiShowList = judgeDb(spLocalShowDbList, mCnkiShowList, "cnkiShowDb");
                        }
                    }
                }
                // Runs once per navigation result, re-rendering both groups and resetting the
                // selection to all databases.
                addDataToView();
            }
        });

        subscribeVM.addSubscribeVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    EventBus.getDefault().post(new SubcribeTabChangeEvent());
                    OKMSApp.getInstance().toast("添加订阅成功");
                    finish();
                } else {
                    OKMSApp.getInstance().toast("添加订阅失败");
                }
            }
        });
    }

    private void getData() {
        // Observers are attached before the two requests so that no result is missed.
        observeData();
        subscribeVM.subscribeList("", 1);
        subscribeVM.getNavigations();
    }

    /**
     * 添加进流式控件
     */
    private void addDataToView() {
        // Every database starts selected; clicks then remove or re-add them.
        dbs.clear();
        dbs.addAll(mLocalDbList);
        dbs.addAll(mCnkiDbList);
        mCnkiAdapter = new AddFlowAdapter(this, mCnkiShowList, 1);
        // Clearing the layouts first keeps a repeated navigation result, such as the one compelete
        // can trigger, from duplicating the chips.
        mCnkiFlow.removeAllViews();
        mCnkiFlow.setAdapter(mCnkiAdapter);
        mCnkiFlow.setOnItemClickListener(mCnkiItemClick);
        mLocalAdapter = new AddFlowAdapter(this, mLocalShowList, 1);
        mLocalFlow.removeAllViews();
        mLocalFlow.setAdapter(mLocalAdapter);
        mLocalFlow.setOnItemClickListener(mLocalItemClick);

    }

    AutoFlowLayout.OnItemClickListener mCnkiItemClick = new AutoFlowLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            // Toggles the id at the clicked index in dbs; setTv with 0 after a removal and 1 after
            // an addition keeps the chip's look in step with whether its id is in dbs.
            if (dbs.contains(mCnkiDbList.get(position))) {
                dbs.remove(mCnkiDbList.get(position));
                mCnkiAdapter.setTv(view, 0);
            } else {
                dbs.add(mCnkiDbList.get(position));
                mCnkiAdapter.setTv(view, 1);
            }

        }
    };
    AutoFlowLayout.OnItemClickListener mLocalItemClick = new AutoFlowLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view) {
            if (dbs.contains(mLocalDbList.get(position))) {
                dbs.remove(mLocalDbList.get(position));
                mLocalAdapter.setTv(view, 0);
            } else {
                dbs.add(mLocalDbList.get(position));
                mLocalAdapter.setTv(view, 1);
            }
        }
    };
    AutoFlowLayout.OnLongItemClickListener keyLongClick = new AutoFlowLayout.OnLongItemClickListener() {
        @Override
        public void onLongItemClick(final int position, View view) {
            // Only keyword chips react here. addKeyData moves the edit box to the end of the flow
            // with bringToFront, so positions 0 to keys.size()-1 are the chips.
            if (position < keys.size()) {
                // Only one delete icon exists at a time.
                if (mImgDel != null) {
                    mRelativeLayout.removeView(mImgDel);
                    mImgDel = null;
                }
                mImgDel = new ImageView(SubscribeAddActivity.this);
                mImgDel.setBackgroundResource(R.drawable.del_label);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are the chip's on-screen coordinates shifted by fixed pixel offsets, 45
                // to the right and 280 upward.
                params.leftMargin = location[0] + 45;
                params.topMargin = location[1] - 280;
                mImgDel.setLayoutParams(params);
                mRelativeLayout.addView(mImgDel);
                mKeyAdapter.setTv(view, 2);

                mImgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRelativeLayout.removeView(mImgDel);
                        // position was captured at long-press time; keys.remove(int) removes by
                        // index, and the chip view at the same index is then removed from the
                        // flow.
                        keys.remove(position);
                        mKeyAdapter.refresh(keys);
                        mKeyFlow.deleteView(position);
                        mImgDel = null;
                    }
                });
            }
        }
    };


    /**
     * 字数限制
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private CharSequence temp;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int befo, int count) {
            // Holds the text after the change, which afterTextChanged measures.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContent.getSelectionStart();
            editEnd = mContent.getSelectionEnd();
            // Example: typing an 11th character at the end gives editStart 11, so delete(10, 11)
            // removes it and the text is back to 10 characters. setText runs this watcher again,
            // but the length is then within the limit, so it does not loop.
            if (temp.length() > 10) {
                Toast.makeText(SubscribeAddActivity.this, "请勿超过10个字符！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mContent.setText(s);
                mContent.setSelection(tempSelection);
            }
        }
    };
    InputFilter inputFilter = new InputFilter() {

        // Matches characters from the listed surrogate-pair and symbol ranges anywhere in the
        // inserted text.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(SubscribeAddActivity.this, "不支持输入表情", Toast.LENGTH_LONG).show();
                // Returning an empty string discards the whole insertion; returning null accepts
                // it unchanged.
                return "";
            }
            return null;
        }
    };
    InputFilter emoileFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // ASCII and full-width punctuation; the pattern is compiled again on every call.
            Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = pattern.matcher(source.toString());
            if (m.find()) {
                Toast.makeText(SubscribeAddActivity.this, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };
    InputFilter sapceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only an insertion that is exactly one space is rejected, so pasted text containing
            // spaces passes.
            if (source.equals(" ")) {
                Toast.makeText(SubscribeAddActivity.this, "不能输入空格", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    private void setEditStyle() {
        // The edit box becomes the first child of the keyword flow and afterwards stays last
        // through bringToFront in addKeyData.
        mEditText = (EditText) LayoutInflater.from(this).inflate(R.layout.edit_label, null);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(45, 45, 0, 0);
        mEditText.setLayoutParams(params);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mKeyFlow.addView(mEditText);
        mEditText.setFilters(new InputFilter[]{inputFilter, emoileFilter, sapceFilter});
        mEditText.addTextChangedListener(new TextWatcher() {
            // Uses the same cut-back approach as the topic watcher, with a cap of six that matches
            // the keyword length limit.
            final int charMaxNum = 6;
            private CharSequence temp;
            int editStart;
            int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                if (temp.length() > charMaxNum) {
                    Toast.makeText(getApplicationContext(), "请勿超过" + charMaxNum
                            + "个字符！", Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditText.setText(s);
                    mEditText.setSelection(tempSelection);

                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = mEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The placeholder text counts as no input. Checks run in this order:
                    // duplicate, six keywords already present, longer than six characters.
                    // Example: with six keys already added, any new word fails the count check.
                    if (!s.isEmpty() && !s.equals("添加标签")) {
                        if (keys.contains(s)) {
                            toastS("已添加");
                        } else {
                            if (keys.size() >= 6) {
                                toastS(" 同一主题最多可添加6个关键词");
                            } else if (s.length() > 6) {
                                toastS("关键词限制6个字符");
                            } else {
                                addKeyData(s);
                            }

                        }
                    } else if (s.equals("")) {
                        toastS("标签不能为空");
                    }

                }
                // Returning false leaves the default Done handling to the framework.
                return false;
            }
        });

    }

    private void addKeyData(String s) {
        keys.add(s);
        // The chip for the new last index is appended, and bringToFront then moves the edit box
        // after it so that it stays at the end.
        mKeyAdapter.refresh(keys, 1);
        mKeyFlow.addView(mKeyAdapter.getView(keys.size() - 1));
        mEditText.bringToFront();
        mEditText.setText("");
    }


    public void compelete() {
        String topic = mContent.getText().toString();
        // The cap on existing subscriptions is checked before any input validation.
        if (subscribleSize >= 6) {
            Toast.makeText(this, "最多添加6个订阅", Toast.LENGTH_SHORT).show();
        } else {
            if (topic.equals("")) {
                toastS("请输入订阅主题主题");
            } else if (keys.size() == 0) {
                toastS("请输入关键字");
            } else {
                String keyWorld = StringUtil.join(keys, ",");
                String dbString = StringUtil.join(dbs, ",");
                // An empty selection re-requests the navigations, and their result reselects every
                // database through addDataToView.
                if (dbString.equals("")) {
                    toastS("库还未选择");
                    if (dbs.size() == 0) {
                        subscribeVM.getNavigations();
                    }
                } else {
                    // The outcome arrives through the addSubscribeVM observer.
                    CommonUtil.ShowColleagueProgressDialog(this);
                    subscribeVM.addSubscribe(topic, keyWorld, dbString);
                }

            }
        }
    }

    private ArrayList<String> judgeDb(ArrayList<String> sp, ArrayList<String> now, String name) {
        //判断sp中存的库是否和接口返回的一致，不一致时返回两者的差异项
        ArrayList<String> dbList = SharedPreferencedManager.getInstance().getStringList(name);
        // First run for this name: saves now under a per-user key built from server IP and user
        // id, then returns now unchanged.
        if (dbList.size() == 0) {
            SharedPreferencedManager.getInstance().putList("key" + OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId(), now);
            return now;
        } else {
            // Items of now count 1 each, and duplicates within now stay at 1; each saved item adds
            // 1, so a count of 1 marks an item found in only one list. Example: now [A,B,C] and
            // saved [B,C,D] give A=1, B=2, C=2, D=1, so the result is A and D, in HashMap
            // iteration order rather than list order.
            HashMap<String, Integer> map = new HashMap<>(now.size() + dbList.size());
            ArrayList<String> result = new ArrayList<>();
            for (String string : now) {
                map.put(string, 1);
            }
            for (String string : dbList) {
                Integer count = map.get(string);
                if (count != null) {
                    map.put(string, count + 1);
                } else {
                    map.put(string, 1);
                }
            }
            Set<Map.Entry<String, Integer>> set = map.entrySet();
            for (Map.Entry<String, Integer> entry : set) {
                if (entry.getValue() == 1) {
                    result.add(entry.getKey());
                }
            }
            // When both lists hold the same items the result is empty, and now is returned without
            // any write.
            if (result.size() != 0) {
                SharedPreferencedManager.getInstance().putList
                        ("key" + OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId(), now);
                return result;
            }
        }
        return now;
    }
}
