/*
 * Hosts a ViewPager of pages from SongAndGenAdapter under a SlidingTabLayout titled "GENRES" and
 * "MY MUSIC", and shows or hides the activity's mini player from a stored preference. onCreateView
 * sets the title and mini player, and onViewCreated wires the pager and tabs. refreshLayout
 * colours the tab strip for the selected theme and refreshes the adapter. It uses fields set in
 * onViewCreated, so it relies on that method having run first.
 */
package com.fennenor.musify.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.MainActivity;
import com.fennenor.musify.adapter.SongAndGenAdapter;
import com.fennenor.musify.common.CommonFragment;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.widget.SlidingTabLayout;

import java.util.ArrayList;

public class SongAndGenFragment extends CommonFragment {
    private ViewPager mViewPager;
    private SongAndGenAdapter mySongAndGenAdapter;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View songAndGenView = inflater.inflate(R.layout.song_and_gen, container, false);
        screenTitle = "Genres And Songs";

        // equalsIgnoreCase treats "yes", "YES" or "Yes" alike, and any other value hides the mini
        // player.
        if (GlobalSingleton.getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
            ((MainActivity) getActivity()).refreshMiniMusicIsVisible(true);
        } else {
            ((MainActivity) getActivity()).refreshMiniMusicIsVisible(false);
        }

        return songAndGenView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mySongAndGenAdapter = new SongAndGenAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mySongAndGenAdapter);

        // Tab titles are given in page order, so the first tab names the first page.
        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.add("GENRES");
        arrayList.add("MY MUSIC");

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        mSlidingTabLayout.setViewPager(mViewPager, arrayList);
        // Every callback is empty, so changing pages triggers no work in this fragment.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void refreshLayout() {

        try {
            // Only themes 0 and 1 set a colour; any other value leaves the tab strip's background
            // as it was.
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                    break;
                case 1:
                    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // It sits outside the try, so the adapter is refreshed even when recolouring failed.
        mySongAndGenAdapter.notifyDataSetChanged();

    }
}
