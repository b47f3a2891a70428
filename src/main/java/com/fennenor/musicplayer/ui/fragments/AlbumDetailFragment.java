/*
 * Shows the songs of one album in a vertical list. onCreateView rebuilds the album from the
 * fragment arguments, shows the shared progress bar and starts PrepareAlbumSongRetrieverTask with
 * the trimmed album name and this fragment as listener. When the task reports back through
 * onMusicRetrieverPrepared, the fragment hides the progress bar. It then gives AlbumDetailAdapter
 * the album and a list made of a header placeholder followed by the retrieved songs.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.AlbumDetailAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareAlbumSongRetrieverTask;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailFragment extends CommonFragment implements PrepareAlbumSongRetrieverTask.MusicRetrieverPreparedListener {

    private RecyclerView albumDetailList;


    /**
     * Filled only in onMusicRetrieverPrepared; position 0 holds the header placeholder and the
     * songs follow it.
     */
    private List<MusicRetriever.Item> albumSongs;
    MusicRetriever.Album album;
    MusicRetriever mRetriever;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View album_detail_layout = inflater.inflate(R.layout.album_detail_fragment, null);

        screenTitle = "Album Detail";
        setHasOptionsMenu(true);
        albumSongs = new ArrayList<>();

        if(getArguments() != null)
        {
            // Fields come from the argument keys artist, albumname, length, albumart and
            // releasedon; the numeric first field is 0 and the third is an empty string.
            album = new MusicRetriever.Album(0,getArguments().getString("artist"),"",getArguments().getString("albumname"), getArguments().getLong("length"),Uri.parse((getArguments().getString("albumart"))),getArguments().getString("releasedon"));
        }

        albumDetailList = (RecyclerView) album_detail_layout.findViewById(R.id.album_detail_list);
        albumDetailList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GlobalSingleton.getGlobalSingleton().baseActivity, LinearLayoutManager.VERTICAL,false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumDetailList.setLayoutManager(linearLayoutManager);


        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        // The retriever is created before the task so that the same object can be read through
        // getItems in onMusicRetrieverPrepared.
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        (new PrepareAlbumSongRetrieverTask(mRetriever,this)).execute((album.getAlbum() != null)?album.getAlbum().trim():"");
        return album_detail_layout;
    }


    @Override
    public void onMusicRetrieverPrepared() {

        if(mRetriever != null)
        {

            GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);

            albumSongs.add(new MusicRetriever.Item(0,"unkown","unkown","unkown",0,Uri.parse(""),null)); //add dummy song for Header
            // Songs are appended after the placeholder, so with three songs the list holds four
            // items and the songs sit at positions 1 to 3.
            albumSongs.addAll(mRetriever.getItems());

            AlbumDetailAdapter albumDetailAdapter = new AlbumDetailAdapter(album,albumSongs);
            albumDetailList.setAdapter(albumDetailAdapter);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the menu_default items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_default,menu);
    }


    @Override
    public void refreshLayout() {

        // While mini_layout is visible, 80 px of bottom padding is added to the list; this method
        // only adds it and does not remove it when mini_layout is hidden.
        if(GlobalSingleton.getGlobalSingleton().mini_layout != null && GlobalSingleton.getGlobalSingleton().mini_layout.getVisibility() == View.VISIBLE)
        {
            if(albumDetailList != null) albumDetailList.setPadding(0,0,0,80);
        }
    }




}
