/*
 * Hosts two tabs, "GENRES" and "MY MUSIC", in a ViewPager whose pages come from SongAndGenAdapter,
 * with a SlidingTabLayout as the tab strip. onCreateView inflates the layout and shows or hides
 * the mini player from a stored preference. onViewCreated then wires the pager, adapter and tabs.
 * refreshLayout recolours the tab strip to the selected theme and tells the adapter to refresh, so
 * it depends on onViewCreated having set both fields first.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.SongAndGenAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.util.Utilities;
import com.fennenor.musicplayer.widget.SlidingTabLayout;

import java.util.ArrayList;

public class SongAndGenFragment extends CommonFragment {
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private SongAndGenAdapter mySongAndGenAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with false lets the layout take its parameters without being
        // attached here, because the fragment manager attaches it.
        View songAndGenView = inflater.inflate(R.layout.song_and_gen, container, false);
        screenTitle = "Genres And Songs";

        // The preference must be non-null; only "yes", in any letter case, shows the mini player,
        // and every other value hides it.
        if (GlobalSingleton.getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
            ((MainActivity) getActivity()).refreshMiniMusicIsVisible(true);
        } else {
            ((MainActivity) getActivity()).refreshMiniMusicIsVisible(false);
        }


        return songAndGenView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        mySongAndGenAdapter = new SongAndGenAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mySongAndGenAdapter);
        // Tab titles, in the order given to setViewPager.
        ArrayList<String> allNames = new ArrayList<>();
        allNames.add("GENRES");
        allNames.add("MY MUSIC");
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager, allNames);
        // The listener has empty bodies, so page changes trigger nothing extra.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i2) {
            }

            public void onPageSelected(int i) {
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void refreshLayout() {
        try {
            // Themes 0 and 1 use fixed colours, 2 to 9 use the dominant colour of a bundled image,
            // and any other index uses the default action bar colour.
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                    break;

                case 1:
                    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    break;

                case 2:
                    final Bitmap mone = BitmapFactory.decodeResource(getResources(), R.drawable.mone);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mone));
                    break;

                case 3:
                    final Bitmap mtwo = BitmapFactory.decodeResource(getResources(), R.drawable.mtwo);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mtwo));
                    break;

                case 4:
                    final Bitmap mthree = BitmapFactory.decodeResource(getResources(), R.drawable.mthree);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mthree));
                    break;

                case 5:
                    final Bitmap mfour = BitmapFactory.decodeResource(getResources(), R.drawable.mfour);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mfour));
                    break;

                case 6:
                    final Bitmap mfive = BitmapFactory.decodeResource(getResources(), R.drawable.mfive);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mfive));
                    break;

                case 7:
                    final Bitmap msix = BitmapFactory.decodeResource(getResources(), R.drawable.msix);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(msix));
                    break;

                case 8:
                    final Bitmap mseven = BitmapFactory.decodeResource(getResources(), R.drawable.mseven);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(mseven));
                    break;

                case 9:
                    final Bitmap meigth = BitmapFactory.decodeResource(getResources(), R.drawable.meigth);
                    mSlidingTabLayout.setBackgroundColor(Utilities.getDominantColor(meigth));
                    break;
                default:
                    mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                    break;
            }
        } catch (Exception e) {
            // A failure while choosing the colour is only printed, so the adapter refresh below
            // still runs.
            e.printStackTrace();
        }
        // notifyDataSetChanged makes the ViewPager query the adapter again for its pages.
        mySongAndGenAdapter.notifyDataSetChanged();
    }
}
