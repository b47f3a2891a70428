/*
 * Backs a two-page pager: position 0 is a GenresFragment and position 1 is a SongListFragment,
 * each created by getItem when the pager needs that page. Each time the pager rechecks positions,
 * a SongListFragment page is refreshed before the base class's default answer is returned.
 */
package com.fennenor.musicplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.ui.fragments.GenresFragment;
import com.fennenor.musicplayer.ui.fragments.SongListFragment;

public class SongAndGenAdapter extends FragmentStatePagerAdapter {


	public SongAndGenAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		final CommonFragment fragment;
			switch (i) {
			case 0:
				fragment = new GenresFragment();
				break;
			case 1:
				fragment = new SongListFragment();
				break;
			// Positions outside 0 and 1 fall back to the genres page.
			default:
				fragment = new GenresFragment();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		if (object instanceof SongListFragment) {
			((SongListFragment) object).refreshLayout();
		}
		return super.getItemPosition(object);
	}

}
