/*
 * Hosts a two-page ViewPager, a contacts page and a work-group page, with a tab button for each
 * and an add button. A tab tap switches the page, shows that tab's underline, restyles both
 * buttons and sets flag, which the add button reads to open either AddFriendActivity or
 * OrganizationMembersActivity. The pager adapter creates each page fragment once and caches it in
 * fragmentArrayList, and onStart marks the current page as visible again when this fragment
 * restarts.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

import net.drarorel.okms.R;

/**
 * 通讯录(联系人，工作组)
 */
public class ContactFragment extends Fragment {

    protected ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    protected ViewPager viewPager;
    protected Button contactBtn, workGroupBtn, addBtn;
    protected ArrayList<Button> btnArrayList = new ArrayList<>();
    protected ImageView contactBtnLine;
    protected ImageView workGroupBtnLine;

    /**
     * Only 0 and 1 are assigned here; any other value reaches the add handler's last branch, which
     * passes isCreateGroup 1.
     */
    protected int flag = 0;// 0联系人， 1工作组

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skipped before the adapter has built any page; otherwise the cached fragment at the
        // pager's current index gets setUserVisibleHint(true) again, so a returning user
        // re-signals visibility to the shown page.
        if (fragmentArrayList.size() > 0) {
            int currentItem  = viewPager.getCurrentItem();
            Fragment fragment = fragmentArrayList.get(currentItem);
            fragment.setUserVisibleHint(true);
        }

    }

    protected void initView(View view) {
        viewPager = view.findViewById(R.id.contact_list_viewPager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        ContactFragmentAdapter adapter = new ContactFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not destroy and rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);

        contactBtn = view.findViewById(R.id.contact_list_contactBtn);
        workGroupBtn = view.findViewById(R.id.contact_list_workgroupBtn);
        contactBtnLine = view.findViewById(R.id.contact_list_contactBtn_line);
        workGroupBtnLine = view.findViewById(R.id.contact_list_workgroupBtn_line);
        contactBtn.setOnClickListener(new BtnClicked());
        workGroupBtn.setOnClickListener(new BtnClicked());
        btnArrayList.add(contactBtn);
        btnArrayList.add(workGroupBtn);

        addBtn = view.findViewById(R.id.contact_list_add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the work-group tab the member picker opens with isCreateGroup 2.
                if (flag == 0) { // 添加常用联系人
                    startActivity(new Intent(getContext(), AddFriendActivity.class));
                } else if (flag == 1) { // 创建新的工作组
                    Intent intent = new Intent(getContext(), OrganizationMembersActivity.class);
                    intent.putExtra("isCreateGroup", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), OrganizationMembersActivity.class);
                    intent.putExtra("isCreateGroup", 1);
                    startActivity(intent);
                }
            }
        });

    }

    class BtnClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Page, underline and flag change together so the add button matches the shown tab; no
            // page-change listener is set, so flag follows only taps on these buttons, not swipes.
            switch (v.getId()) {
                case R.id.contact_list_contactBtn:
                    viewPager.setCurrentItem(0);
                    contactBtnLine.setVisibility(View.VISIBLE);
                    workGroupBtnLine.setVisibility(View.GONE);
                    flag = 0;
                    break;
                case R.id.contact_list_workgroupBtn:
                    flag = 1;
                    viewPager.setCurrentItem(1);
                    contactBtnLine.setVisibility(View.GONE);
                    workGroupBtnLine.setVisibility(View.VISIBLE);
                    break;
            }
            // The tapped button gets 17sp dark text and the other button 16sp lighter text.
            changeBtnStatus((Button) v);
        }

        private void changeBtnStatus(Button button) {
            for (Button b : btnArrayList) {
                if (b.equals(button)) {
                    b.setTextSize(17);
                    b.setTextColor(getContext().getResources().getColor(R.color.d333333));
                } else {
                    b.setTextSize(16);
                    b.setTextColor(getContext().getResources().getColor(R.color.d666666));
                }
            }
        }
    }

    class ContactFragmentAdapter extends FragmentPagerAdapter {
        public ContactFragmentAdapter(FragmentManager fm) {
            super(fm);
            // The hosting activity is set not to finish when the user touches outside its window.
            getActivity().setFinishOnTouchOutside(false);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A cached position returns its stored fragment; otherwise a new page is created for
            // position 0 or 1 and appended, so each page is built once while this fragment lives.
            if (fragmentArrayList.size() > position) {
                fragment = fragmentArrayList.get(position);
            } else {
                switch (position) {
                    case 0:
                        fragment = NewFriendFragment.newInstance();
                        break;
                    case 1:
                        fragment = WorkGroupFragment.newInstance();
                        break;
                }
                fragmentArrayList.add(fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases getItem can create.
            return 2;
        }
    }
}
