/*
 * Lists the songs that MusicRetriever reads through the activity's ContentResolver, filters them
 * from the toolbar search view and adds the selected songs to a playlist. onCreateView starts
 * PrepareMusicRetrieverTask, and its callback onMusicRetrieverPrepared() builds the adapter; until
 * then songList and songListAdapter are null. Choosing action_user loads the playlists and opens a
 * dialog whose adapter gets this fragment as its PlayListCallBacks. Creating a playlist goes
 * createNewPlaylist, then onPlaylistCreated, then addSongsToPlaylist. Picking an existing playlist
 * calls addSongsToPlaylist directly, which hands the selected songs' ids to
 * PrepareAddSongsToPlaylistTask. onSongsAddedToPlaylist then clears the selection, and mRetriever
 * is shared by every one of these tasks.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.PlayListInDialogAdapter;
import com.fennenor.musicplayer.adapter.SongListAdapter;
import com.fennenor.musicplayer.bean.Playlist;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.Constants;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.listener.PlayListCallBacks;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PrepareAddSongsToPlaylistTask;
import com.fennenor.musicplayer.musicutil.PrepareCreateNewPlaylistTask;
import com.fennenor.musicplayer.musicutil.PrepareMusicRetrieverTask;
import com.fennenor.musicplayer.musicutil.PreparePlayListRetrieverTask;
import com.fennenor.musicplayer.util.SongsManager;
import com.fennenor.musicplayer.util.Utilities;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs from MusicRetriever with drag selection and search, and shows the action_user
 * item while any song is selected; that item adds the selected songs to a playlist.
 */
public class SongListFragment extends CommonFragment implements PrepareMusicRetrieverTask.MusicRetrieverPreparedListener,SongListAdapter.ClickListener,DragSelectRecyclerViewAdapter.SelectionListener,
        PlayListCallBacks, PreparePlayListRetrieverTask.MusicRetrieverPreparedListener, PrepareCreateNewPlaylistTask.PlayListCreatedPreparedListener, PrepareAddSongsToPlaylistTask.SongsAddedToPlaylist {

    /**
     * Null until the first load finishes, which is why onQueryTextChange checks it before
     * filtering.
     */
    private List<MusicRetriever.Item> songList;
    /**
     * Found in onCreateOptionsMenu and null before the menu exists, so the selection callbacks
     * check it before showing or hiding it.
     */
    MenuItem menuAction_user;
    MusicRetriever mRetriever;
    private DragSelectRecyclerView recyclerView;
    /**
     * Kept because the adapter is built later, in onMusicRetrieverPrepared, and only then can
     * restore its state from this bundle.
     */
    private Bundle savedInstanceState;
    private SongListAdapter songListAdapter;
    /**
     * Whether the action item is currently shown. onCreateOptionsMenu uses it to show the item
     * again after the menu is rebuilt, and it stops the item being shown again each time the count
     * passes through 1.
     */
    private boolean added = false;
    /**
     * Name given to createNewPlaylist, looked up among the playlists once onPlaylistCreated runs.
     */
    private String newPlaylistName = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        this.savedInstanceState = savedInstanceState;

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.playlist, null);

        // One span in the vertical direction lays the songs out as a single column.
        final StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        sglm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView = (DragSelectRecyclerView) rootView.findViewById(R.id.playlist);

        recyclerView.setLayoutManager(sglm);

        new SongsManager();

        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());


        // Loading runs asynchronously; songList and songListAdapter stay null until
        // onMusicRetrieverPrepared is called.
        new PrepareMusicRetrieverTask(mRetriever, this).execute();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).toolbar.setTitle("Music Player");
        ((MainActivity) getActivity()).toolbar.setSubtitle("");
    }


    @Override
    public void onMusicRetrieverPrepared() {
        // From here on songList and songListAdapter are set, and filtering, saving state and
        // selection all work.
        songList = mRetriever.getItems();

        songListAdapter = new SongListAdapter(getActivity(), songList, recyclerView, this);
        songListAdapter.setSelectionListener(this);
        songListAdapter.restoreInstanceState(savedInstanceState);

        recyclerView.setAdapter(songListAdapter);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter only exists once the music retriever has finished preparing
        if (songListAdapter != null) {
            songListAdapter.saveInstanceState(outState);
        }
    }


    @Override
    public void onDragSelectionChanged(int i) {

        if (songListAdapter.getSelectedCount() == 1 && !added){
            if (menuAction_user!=null){
                menuAction_user.setVisible(true);
                added = true;
            }
        }else if (songListAdapter.getSelectedCount() == 0){
            Log.e("zeroo","zerooo");
            if (menuAction_user!=null){
                menuAction_user.setVisible(false);
                added = false;
            }
        }
    }

    @Override
    public void onLongClick(int index) {
        // A long press toggles the selection of the song at that position.
        songListAdapter.toggleSelected(index);
    }


    @Override public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops any items left from another fragment before this fragment's menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_add_playlist, menu);
        final MenuItem menuSearch = menu.findItem(R.id.action_search);
        menuAction_user = menu.findItem(R.id.action_user);

        // When the menu is rebuilt while songs are still selected, added puts the item back;
        // otherwise it keeps its visibility from the menu resource.
        if (menuAction_user!=null){
            if(added) {
                menuAction_user.setVisible(true);
            }
        }

        final SearchView searchView = (SearchView) menuSearch.getActionView();

        // The first key-down widens the search view to match its parent. extended makes that
        // happen once per listener, and returning false lets the key go on to the search view.
        searchView.setOnKeyListener(new View.OnKeyListener() {

            private boolean extended = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!extended && event.getAction() == KeyEvent.ACTION_DOWN) {
                    extended = true;

                    v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Puts the full list back after a filtered search; before the songs are loaded
                // there is no list to put back.
                if (songListAdapter != null)
                    songListAdapter.onCloseFillList();
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();
                return false;
            }
        });

        // Filtering happens as the text changes, so submitting only collapses the search view;
        // returning false leaves the default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                menuSearch.collapseActionView();
                searchView.onActionViewCollapsed();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                // Returns true only when the songs are loaded and the filter was applied. Text
                // typed before loading is ignored, and empty text is passed as "".
                boolean sizeChecked = false;
                if (songList != null) {
                    if (TextUtils.isEmpty(str)) {
                        songListAdapter.getFilter().filter("");
                    } else {
                         songListAdapter.getFilter().filter(str.toString());
                    }
                    sizeChecked = true;
                }
                return sizeChecked;
            }
        });
    }

    @Override
    public void refreshLayout() {

        // Drops the selection and resets added, so the next change to a count of 1 shows the
        // action item again.
        songListAdapter.clearSelected();
        added = false;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_user) {
            // The playlists are read first; the dialog opens once they are there.
            new PreparePlayListRetrieverTask(mRetriever, this).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the playlists in a dialog under a first row that creates a new one.
     */
    @Override
    public void onMusicRetrieverPrepared(String moduleName) {
        try {
            List<Playlist> playlists = new ArrayList<>();
            // A placeholder row with id -1 stays first, ahead of the stored playlists, and stands
            // for creating a new playlist.
            playlists.add(new Playlist(-1, Constants.CREATE_PLAYLIST));
            playlists.addAll(mRetriever.getPlaylists());

            NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
            RecyclerView playlistView = new RecyclerView(getActivity());
            playlistView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The dialog adapter gets this fragment, the builder and the retriever, and reaches
            // back through createNewPlaylist or addSongsToPlaylist.
            playlistView.setAdapter(new PlayListInDialogAdapter(this, dialogBuilder, playlists, mRetriever));
            dialogBuilder.withTitle("Add To Playlist")
                    .withTitleColor("#FFFFFF")
                    .withDividerColor("#11000000")
                    .withMessage(null)
                    .withDialogColor(getResources().getColor(R.color.action_bar_color))
                    .withDuration(700)
                    .withEffect(Effectstype.SlideBottom)
                    .isCancelableOnTouchOutside(true)
                    .setCustomView(playlistView, getActivity())
                    .show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and no dialog
            // appears.
            e.printStackTrace();
        }
    }

    @Override
    public void createNewPlaylist(String s) {
        newPlaylistName = s;
        // The task reports back through onPlaylistCreated, which then adds the selected songs.
        new PrepareCreateNewPlaylistTask(mRetriever, this).execute(s);
    }

    /**
     * The new playlist is the last one of that name the retriever knows; the selected songs go
     * into it.
     */
    @Override
    public void onPlaylistCreated() {
        // Stays -1 when no playlist has the name. The loop never breaks, so with two playlists of
        // that name, ids 4 then 9, the id is 9.
        long playlistId = -1;
        for (Playlist playlist : mRetriever.getPlaylists()) {
            if (playlist.getName().equals(newPlaylistName)) {
                playlistId = playlist.getID();
            }
        }
        addSongsToPlaylist(playlistId);
    }

    @Override
    public void addSongsToPlaylist(long playlistId) {
        ArrayList<Long> audioIds = new ArrayList<>();
        // The selected positions are turned into ids through the adapter's getItem, so they come
        // from the rows the adapter holds at that moment.
        for (Integer index : songListAdapter.getSelectedIndices()) {
            audioIds.add(songListAdapter.getItem(index).getId());
        }
        new PrepareAddSongsToPlaylistTask(mRetriever, this, audioIds, playlistId).execute();
    }

    @Override
    public void onSongsAddedToPlaylist() {
        Utilities.showSnakeBar(getView(), "Songs Added To Playlist");
        // The selection is cleared only after the task reports success.
        songListAdapter.clearSelected();
    }

}
