/*
 * Feeds a fixed list of fragments to a view pager, one page per fragment, with an optional title
 * array that is read by position.
 */
package net.drarorel.okms.pages.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommSegmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] mTitles;


    public CommSegmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] mTitles) {
        super(fm);
        mFragments = fragments;
        this.mTitles = mTitles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title array gives every page an empty title. Otherwise the array must
        // hold at least as many titles as there are fragments.
        return (mTitles == null || mTitles.length == 0) ? "" : mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
