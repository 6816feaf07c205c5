/*
 * Feeds a ViewPager from a list of fragments: page i is fragments.get(i) and the page count is the
 * list size. The list is kept by reference, so later changes the caller makes to it show through.
 */
package com.meltano.mobileportal.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：每页一个 Fragment
 */
public class FragmentPagerListAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragmentPagerListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
