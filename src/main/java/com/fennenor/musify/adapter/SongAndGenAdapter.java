/*
 * Supplies the two pages of a swipeable pager: a genres page at index 0 and a song list page at
 * index 1. Each page is a new fragment instance made when the pager asks for it.
 */
package com.fennenor.musify.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fennenor.musicplayer.ui.fragments.GenresFragment;
import com.fennenor.musicplayer.ui.fragments.SongListFragment;

public class SongAndGenAdapter extends FragmentStatePagerAdapter {

    public SongAndGenAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return  new GenresFragment();
            case 1:
                return new SongListFragment();
        }
        // Any index other than 0 and 1 also yields a genres page.
        return new GenresFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Whenever the pager asks for a page's position, as after notifyDataSetChanged, a song
        // list page refreshes its layout first; the inherited answer keeps every page where it is.
        if (object instanceof SongListFragment) {
            ((SongListFragment) object).refreshLayout();
        }

        return super.getItemPosition(object);
    }


}
