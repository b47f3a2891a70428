/*
 * Shows the songs passed under "playlistsongs" as a single-column list, with an empty-text view
 * when there are none. onCreateView reads the arguments and builds the adapter in one pass, so the
 * global progress bar it shows is hidden again before the call returns. refreshLayout makes room
 * at the bottom when the mini player is visible.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.PlayListDetailListAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.widget.EmptyRecyclerView;

import java.util.ArrayList;

public class PlayListDetail extends CommonFragment {
    EmptyRecyclerView playListDetail = null;
    private ArrayList<MusicRetriever.Item> playListSongs = null;
    MusicRetriever mRetriever;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View playListDetailFragment = inflater.inflate(R.layout.play_list_detail_fragment, null);
        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        TextView emptyView = (TextView) playListDetailFragment.findViewById(R.id.emptyTextView);
        // Arguments must exist with this key, or the call fails; PlayListFragment's View Songs
        // action supplies it.
        playListSongs = getArguments().getParcelableArrayList("playlistsongs");
        screenTitle = "PlayList Songs";
        setHasOptionsMenu(true);
        playListDetail = (EmptyRecyclerView) playListDetailFragment.findViewById(R.id.play_list_detail);
        playListDetail.setEmptyView(emptyView);
        playListDetail.setHasFixedSize(true);
        // A GridLayoutManager with span count 1 lays items out as a plain vertical list.
        GridLayoutManager llm = new GridLayoutManager(GlobalSingleton.getGlobalSingleton().baseActivity, 1);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        playListDetail.setLayoutManager(llm);
        PlayListDetailListAdapter playListDetailAdapter = new PlayListDetailListAdapter(GlobalSingleton.getGlobalSingleton().baseActivity, playListSongs, playListDetail);
        playListDetail.setAdapter(playListDetailAdapter);
        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);
        return playListDetailFragment;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_default, menu);
    }

    @Override
    public void refreshLayout() {
        if (GlobalSingleton.getGlobalSingleton().mini_layout != null
                && GlobalSingleton.getGlobalSingleton().mini_layout.getVisibility() == View.VISIBLE && playListDetail != null)
        {
            // setPadding takes pixels, so this is 80 px. It is only ever added, never removed when
            // the mini layout hides.
            playListDetail.setPadding(0, 0, 0, 80);
        }
    }
}
