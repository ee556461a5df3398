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
		this.pageCount = this.tabTitles.length;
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
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}
}
