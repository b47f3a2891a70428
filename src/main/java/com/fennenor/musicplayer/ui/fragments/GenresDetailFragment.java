/*
 * Shows the songs of one genre in a vertical list. onCreateView reads the genre id from the
 * arguments, shows the shared progress bar and starts PrepareGenresDetailRetrieverTask with that
 * id and this fragment as listener. onMusicRetrieverPrepared then copies mRetriever.getItems()
 * into genresSongs and attaches a GenresDetailAdapter.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.GenresDetailAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareGenresDetailRetrieverTask;

import java.util.ArrayList;

public class GenresDetailFragment extends CommonFragment implements PrepareGenresDetailRetrieverTask.MusicRetrieverPreparedListener {

    private RecyclerView genresDetailList;


    private ArrayList<MusicRetriever.Item> genresSongs;
    MusicRetriever mRetriever;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genres_detail_fragment, null);


        setHasOptionsMenu(true);

        screenTitle = "Genres Songs";

        // Arguments must be set before the fragment is shown; a missing genresId key yields 0 from
        // Bundle.getLong.
        long genresID = getArguments().getLong("genresId");


        genresSongs = new ArrayList<>();
        genresDetailList = (RecyclerView)view.findViewById(R.id.genres_detail_list);
        genresDetailList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GlobalSingleton.getGlobalSingleton().baseActivity, LinearLayoutManager.VERTICAL,false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        genresDetailList.setLayoutManager(linearLayoutManager);


        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        // The same retriever object is filled by the task and read in onMusicRetrieverPrepared.
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        (new PrepareGenresDetailRetrieverTask(mRetriever,this)).execute(genresID);


        return view;
    }


    @Override
    public void onMusicRetrieverPrepared() {

        if(mRetriever != null)
        {
            // Unlike the album detail list, no header placeholder is added, so the first song is
            // at position 0.
            genresSongs.addAll(mRetriever.getItems());
            GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);
            GenresDetailAdapter genresDetailAdapter = new GenresDetailAdapter(genresSongs);
            genresDetailList.setAdapter(genresDetailAdapter);
        }
    }





    @Override
    public void refreshLayout()
    {
        // Adds 80 px of bottom padding only while mini_layout exists and is visible; the padding
        // is not removed here when mini_layout hides.
        if(GlobalSingleton.getGlobalSingleton().mini_layout != null && GlobalSingleton.getGlobalSingleton().mini_layout.getVisibility() == View.VISIBLE)
        {
            if(genresDetailList != null) genresDetailList.setPadding(0,0,0,80);
        }
    }


}
