/*
 * Supplies the tab control's pager with one TabPageFragment per entry in tabTitles; each fragment
 * gets only its position and reads its title to find its page. Because every item reports
 * POSITION_NONE, notifyDataSetChanged makes the pager discard and recreate all fragments. Page
 * titles are always empty.
 */
package com.torrazo.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList tabTitles;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		tabTitles = new ArrayList();
	}
	
	public ArrayList getTabTitles() {
		return tabTitles;
	}
	
	public void setTabTitles(String[] arrayTabTitles) {
		// Arrays.asList gives a fixed-size view, so it is copied into a new resizable list; the
		// old list object is replaced, not changed.
		this.tabTitles = new ArrayList(Arrays.asList(arrayTabTitles));
	}

	@Override
	public int getCount() {
		return this.tabTitles.size();
	}

	@Override
	public Fragment getItem(int position) {		
		TabPageFragment Tp_Fragment = new TabPageFragment();
		Bundle mBundle = new Bundle();
		// The key must match the one TabPageFragment reads in onCreateView.
		mBundle.putInt("TAB_INDEX", position);
		Tp_Fragment.setArguments(mBundle);				

		return (Fragment) Tp_Fragment;
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Reporting every fragment as gone forces the pager to rebuild them all after a data
	    // change.
	    return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
	
}
