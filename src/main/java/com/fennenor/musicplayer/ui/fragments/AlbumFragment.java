/*
 * Lists all albums in a two-column grid and lets the search field in the options menu filter them.
 * onCreateView shows the shared progress bar and starts PrepareAlbumRetrieverTask with a new
 * MusicRetriever. onMusicRetrieverPrepared then hides the bar and wraps mRetriever.getAlbums() in
 * an AlbumAdapter. albumAdapter is the state shared with the search listeners: it stays null until
 * the albums are loaded, and each listener that filters or restores the list checks it first.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.AlbumAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareAlbumRetrieverTask;

import java.util.List;

public class AlbumFragment extends CommonFragment implements PrepareAlbumRetrieverTask.MusicRetrieverPreparedListener {

    MusicRetriever mRetriever;
    RecyclerView albumList = null;
    private List<MusicRetriever.Item> songList = null;
    /**
     * Null until onMusicRetrieverPrepared builds it; the search listeners read this field each
     * time they run, so they see the adapter once it exists.
     */
    private AlbumAdapter albumAdapter = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View album_layout = inflater.inflate(R.layout.album_fragment, null);
        screenTitle = "Albums";
        setHasOptionsMenu(true);

        albumList = (RecyclerView) album_layout.findViewById(R.id.album_list);
        albumList.setHasFixedSize(true);

        // Two spans per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GlobalSingleton.getGlobalSingleton().baseActivity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        albumList.setLayoutManager(gridLayoutManager);


        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        // The task receives only the retriever and this fragment; the album data is read back from
        // mRetriever when the callback runs.
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        (new PrepareAlbumRetrieverTask(mRetriever, this)).execute();

        return album_layout;
    }


    @Override
    public void onMusicRetrieverPrepared() {

        // Any exception while building or attaching the adapter is printed and not rethrown.
        try {
            // albumList is set in onCreateView; if it is null here, the progress bar stays visible
            // and no adapter is built.
            if(albumList != null)
            {
                GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);

                albumAdapter = new AlbumAdapter(mRetriever.getAlbums());
                albumList.setAdapter(albumAdapter);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }

    }

    /**
     * Replaces the menu with the search menu; the close and query listeners both use albumAdapter
     * once it is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);


        // menu_main must declare action_search with a SearchView action view, otherwise the cast
        // or the listener calls fail.
        final MenuItem menuSearch = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) menuSearch.getActionView();
        searchView.setOnCloseListener( new SearchView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Restores the full album list before the search view collapses; before the
                // albums are loaded there is no list to restore.
                if (albumAdapter != null)
                    albumAdapter.onCloseFillList();
                // Collapsing both the menu item and the SearchView returns the toolbar to its icon
                // state; returning false lets SearchView carry on with its own close handling.
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();
                return false;
            }
        });

         /*
          * Collapses the search view when the user submits the query
          * and filters the album list while the query text changes
          */
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting collapses the search field the same way closing does, but does not
                // call onCloseFillList.
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returns false while the albums are still loading, so the query change is not
                // handled here.
                if(albumAdapter != null)
                {
                    // Null and empty text both become an empty constraint, so clearing the field
                    // sends "" to the filter.
                    if (TextUtils.isEmpty(s)) {
                        albumAdapter.getFilter().filter("");
                    } else {

                        albumAdapter.getFilter().filter(s.toString());

                    }
                    // True marks the text change as handled here.
                    return true;
                }
                return false;

            }
        });

    }





    @Override
    public void refreshLayout() {
        if(GlobalSingleton.getGlobalSingleton().mini_layout != null)
        {

        }
    }








}
