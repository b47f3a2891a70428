/*
 * Lists genres in a two-column staggered grid, with a search field in the options menu that
 * filters them. onCreateView shows the shared progress bar and starts PrepareGenresRetrieverTask.
 * When the task calls onMusicRetrieverPrepared, mRetriever.getGenres() is wrapped in a
 * GenresAdapter. The search close and query listeners read genresAdapter each time they run and do
 * nothing with it until it has been built.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.GenresAdapter;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareGenresRetrieverTask;

import java.util.ArrayList;

public class GenresFragment extends CommonFragment implements PrepareGenresRetrieverTask.MusicRetrieverPreparedListener {


    MusicRetriever mRetriever;
    RecyclerView genresList = null;
    ArrayList<MusicRetriever.Genres> genresArrayList = null;

    /**
     * Null until onMusicRetrieverPrepared runs; each search listener checks it before filtering or
     * restoring the list.
     */
    private GenresAdapter genresAdapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        // Passing container with false takes layout params from the parent without attaching the
        // view, which the fragment manager does after onCreateView returns.
        View genresView = inflater.inflate(R.layout.genres, container, false);
        setHasOptionsMenu(true);

        genresList = (RecyclerView)genresView.findViewById(R.id.genres_list);
        genresList.setHasFixedSize(true);

        // Staggered rows let cells of different heights pack into the two columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        genresList.setLayoutManager(staggeredGridLayoutManager);


        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        // The task receives no query arguments; the genres are read back from mRetriever in the
        // callback.
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        (new PrepareGenresRetrieverTask(mRetriever,this)).execute();



        return genresView;
    }


    /**
     * Hides the progress bar shown in onCreateView once the genres are loaded.
     */
    @Override
    public void onMusicRetrieverPrepared() {
        // Exceptions while building or attaching the adapter are printed and not rethrown.
        try {

            if(genresList != null)
            {
                GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);
                genresAdapter = new GenresAdapter(mRetriever.getGenres());
                genresList.setAdapter(genresAdapter);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);


        // menu_main must provide action_search with a SearchView action view for this cast and the
        // listeners below.
        final MenuItem menuSearch = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) menuSearch.getActionView();
        searchView.setOnCloseListener( new SearchView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Restores the full genre list before the search view collapses; before the
                // genres are loaded there is no list to restore.
                if (genresAdapter != null)
                    genresAdapter.onCloseFillList();
                // Returning false leaves the rest of closing to SearchView's default handling.
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();
                return false;
            }
        });

         /*
          * Collapses the search view when the user submits the query
          * and filters the genres list while the query text changes
          */
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting collapses the field the same way closing does, but does not call
                // onCloseFillList.
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returns false while the genres are still loading, so the query change is not
                // handled here.
                if(genresAdapter != null)
                {
                    // Null and empty text both send an empty constraint to the filter.
                    if (TextUtils.isEmpty(s)) {
                        genresAdapter.getFilter().filter("");
                    } else {

                        genresAdapter.getFilter().filter(s.toString());

                    }
                    return true;
                }
                return false;

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {

            // Selecting the search item is reported as handled here, since its action view does
            // the searching; other items go to the superclass.
            case R.id.action_search: {

                retValue = true;
                break;
            }

            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }





    @Override
    public void refreshLayout() {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds no behaviour beyond the superclass.
        super.onViewCreated(view, savedInstanceState);
    }
}
