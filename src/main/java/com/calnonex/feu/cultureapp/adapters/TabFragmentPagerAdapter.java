/*
 * Serves a fixed set of fragments and their titles to a ViewPager as tabs, given as two parallel
 * arrays. useRestoredTabs edits the fragments array in place, putting back the ones the
 * FragmentManager restored. An adapter holding that same array then hands out the fragments
 * already attached.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabFragmentPagerAdapter
	extends FragmentPagerAdapter
{

	private Fragment[] fragments;
	private int pageCount;
	private String[] tabTitles;

	public TabFragmentPagerAdapter(Activity activity,
	                               FragmentManager fragmentManager,
	                               String[] tabTitles,
	                               Fragment[] fragments)
	{
		super(fragmentManager);

		activity.getResources();

		this.tabTitles = tabTitles;
		this.fragments = fragments;
		// The tab count comes from the titles alone, so the fragments array must hold at least as
		// many entries or getItem throws.
		this.pageCount = this.tabTitles.length;
	}

	/**
	 * Puts the tabs that the manager restored with a recreated screen, which the pager with this id
	 * shows, in the places of the new ones.
	 */
	public static void useRestoredTabs(FragmentManager fragmentManager, int pagerId, Fragment[] fragments)
	{
		for (int i = 0; i < fragments.length; i++)
		{
			// Builds the tag that FragmentPagerAdapter gives each page it adds, made from the
			// pager id and the position as default item id.
			Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + pagerId + ":" + i);
			if (restored != null)
			{
				fragments[i] = restored;
			}
		}
	}

	@Override
	public int getCount()
	{
		return pageCount;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return tabTitles[position];
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		// A null observer is ignored instead of being passed to the superclass.
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}
}
