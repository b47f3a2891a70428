/*
 * Lists the device's playlists in a two-column staggered grid and offers a popup menu for each one
 * to view its songs, delete it or play all of it. Loading is asynchronous. refreshLayout makes a
 * new MusicRetriever and runs PreparePlayListRetrieverTask, whose callback
 * onMusicRetrieverPrepared builds or updates the adapter and hides the progress bar shown in
 * onCreateView. Tapping a playlist stores it in item and shows the menu dialog built once by
 * initMenuFragment, and onMenuItemClick then acts on that stored item by menu index. A delete runs
 * DeletePlaylistTask, and its onPlayListDeleted callback reloads the list the same way
 * refreshLayout does.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.PlayListAdapter;
import com.fennenor.musicplayer.bean.Playlist;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.listener.ItemClicked;
import com.fennenor.musicplayer.musicutil.DeletePlaylistTask;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.musicutil.PreparePlayListRetrieverTask;
import com.fennenor.musicplayer.util.Utilities;
import com.fennenor.musicplayer.widget.EmptyRecyclerView;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragment extends CommonFragment implements PreparePlayListRetrieverTask.MusicRetrieverPreparedListener, OnMenuItemClickListener, OnMenuItemLongClickListener, ItemClicked, DeletePlaylistTask.PlayListDeleted {
    EmptyRecyclerView playList = null;
    PlayListAdapter playListAdapter = null;
    MusicRetriever mRetriever;
    /**
     * Holds -1 until a playlist is tapped.
     */
    int pos = -1;
    /**
     * The playlist last tapped; every menu action reads it, and the dialog is only shown from
     * onItemClicked, after it is set.
     */
    private Playlist item;
    private ContextMenuDialogFragment mMenuDialogFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View playListFragment = inflater.inflate(R.layout.play_list_fragment, null);
        screenTitle = "PlayList";
        // Runs during onCreateView, so the toolbar height it reads is whatever the toolbar reports
        // at that moment; a toolbar not yet laid out reports 0.
        initMenuFragment();
        setHasOptionsMenu(true);
        playList = (EmptyRecyclerView) playListFragment.findViewById(R.id.play_list);
        TextView emptyView = (TextView) playListFragment.findViewById(R.id.emptyTextView);
        playList.setEmptyView(emptyView);
        playList.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        playList.setLayoutManager(staggeredGridLayoutManager);
        // Stays visible until onMusicRetrieverPrepared hides it.
        GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.VISIBLE);
        return playListFragment;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_default, menu);
    }

    @Override
    public void onMusicRetrieverPrepared(String Playlist) {
        // The first callback after a reset creates the adapter, and later ones pass the new list
        // to the adapter's own notify(list) method. If the view is gone, only the progress bar is
        // hidden. An exception is printed and swallowed, which leaves the bar visible if it is
        // thrown before the hide.
        try {
            if (playList != null) {
                if (playListAdapter == null) {
                    playListAdapter = new PlayListAdapter(this, mRetriever.getPlaylists(), mRetriever);
                    playList.setAdapter(playListAdapter);
                } else {
                    playListAdapter.notify(mRetriever.getPlaylists());
                }
            }
            GlobalSingleton.getGlobalSingleton().progressbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshLayout() {
        // Clearing the adapter makes the coming callback build a fresh one around the new
        // retriever instead of updating the old one.
        playListAdapter = null;
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        // execute returns at once; the result arrives later through onMusicRetrieverPrepared.
        new PreparePlayListRetrieverTask(mRetriever, this).execute();
        if (GlobalSingleton.getGlobalSingleton().mini_layout != null && GlobalSingleton.getGlobalSingleton().mini_layout.getVisibility() == View.VISIBLE && playList != null)
        {
            playList.setPadding(0, 0, 0, 80);
        }
    }

    private void initMenuFragment() {
        int color_int;

        // Maps the theme index to the menu background. Themes 0 and 1 use fixed colours, 3 to 9
        // use the dominant colour of a bundled image, and anything else, including 2, falls to the
        // default action bar colour.
        switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
            case 0:
                color_int = GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color);
                break;

            case 1:
                color_int = GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2);
                break;

            case 3:
                // Each themed case decodes the full image resource only to sample its colour.
                final Bitmap mtwo = BitmapFactory.decodeResource(getResources(), R.drawable.mtwo);
                color_int = Utilities.getDominantColor(mtwo);
                break;

            case 4:
                final Bitmap mthree = BitmapFactory.decodeResource(getResources(), R.drawable.mthree);
                color_int = Utilities.getDominantColor(mthree);
                break;

            case 5:
                final Bitmap mfour = BitmapFactory.decodeResource(getResources(), R.drawable.mfour);
                color_int = Utilities.getDominantColor(mfour);
                break;

            case 6:
                final Bitmap mfive = BitmapFactory.decodeResource(getResources(), R.drawable.mfive);
                color_int = Utilities.getDominantColor(mfive);
                break;

            case 7:
                final Bitmap msix = BitmapFactory.decodeResource(getResources(), R.drawable.msix);
                color_int = Utilities.getDominantColor(msix);
                break;

            case 8:
                final Bitmap mseven = BitmapFactory.decodeResource(getResources(), R.drawable.mseven);
                color_int = Utilities.getDominantColor(mseven);
                break;

            case 9:
                final Bitmap meigth = BitmapFactory.decodeResource(getResources(), R.drawable.meigth);
                color_int = Utilities.getDominantColor(meigth);
                break;

            default:
                color_int = GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color);
                break;
        }

        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize(GlobalSingleton.getGlobalSingleton().toolbar.getHeight());
        menuParams.setMenuObjects(getMenuObjects(color_int));
        menuParams.setClosableOutside(false);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);
    }

    /**
     * The list order sets the indices that onMenuItemClick switches on: 0 close, 1 View Songs, 2
     * Delete Playlist, 3 Play All.
     */
    private List<MenuObject> getMenuObjects(int color_int) {
        List<MenuObject> menuObjects = new ArrayList<>();
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.close_menu);
        close.setBgColor(color_int);
        MenuObject viewSongs = new MenuObject("View Songs");
        viewSongs.setResource(R.drawable.all_song);
        viewSongs.setBgColor(color_int);

        MenuObject deletePlaylist = new MenuObject("Delete Playlist");
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        deletePlaylist.setBgColor(color_int);
        deletePlaylist.setBitmap(b);


        MenuObject playAll = new MenuObject("Play All");
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.play_all_songs);
        playAll.setBgColor(color_int);
        playAll.setBitmap(b1);


        menuObjects.add(close);
        menuObjects.add(viewSongs);
        menuObjects.add(deletePlaylist);
        menuObjects.add(playAll);
        return menuObjects;
    }

    @Override
    public void onMenuItemClick(View view, int pos) {
        // Index 0, the close item, has no case here, so this method does nothing for it.
        switch (pos) {
            case 1:
                // Looks the songs up by playlist name in the retriever from the last load, then
                // opens PlayListDetail on the back stack with them.
                ArrayList<MusicRetriever.Item> songs = mRetriever.getSongsByPlaylist(item.getName());
                PlayListDetail playListDetailFragment = new PlayListDetail();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("playlistsongs", songs);
                playListDetailFragment.setArguments(bundle);
                ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(playListDetailFragment);
                break;
            case 2:
                mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
                // The delete uses the playlist ID, not the name, and reports back through
                // onPlayListDeleted.
                new DeletePlaylistTask(mRetriever, PlayListFragment.this, item.getID()).execute();
                break;
            case 3:
                ArrayList<MusicRetriever.Item> playlist = mRetriever.getSongsByPlaylist(item.getName());
                Bundle bundlePos = new Bundle();
                // Playback starts at index 0, the playlist's first song, and the "playlist" string
                // is passed to MusicPlayerFragment under the "playlist" key.
                bundlePos.putInt("songIndex", 0);
                bundlePos.putString("playlist", "playlist");
                bundlePos.putParcelableArrayList("musiclist", playlist);
                MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
                musicPlayerFragment.setArguments(bundlePos);
                ((BaseActivity) getActivity()).addFragmentwithbackstack(musicPlayerFragment);
                break;
        }
    }

    @Override
    public void onMenuItemLongClick(View view, int pos) {
    }

    @Override
    public void onItemClicked(Playlist item, int pos) {
        this.item = item;
        this.pos = pos;
        // Checking for a fragment with the dialog's tag keeps a second tap from stacking another
        // copy of the menu.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
            mMenuDialogFragment.show(getActivity().getSupportFragmentManager(), ContextMenuDialogFragment.TAG);
        }

    }

    @Override
    public void onPlayListDeleted() {
        // playListAdapter is not cleared here, so the reload takes the notify branch of
        // onMusicRetrieverPrepared.
        Utilities.showSnakeBar(getView(), "PlayList Deleted");
        mRetriever = new MusicRetriever(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver());
        new PreparePlayListRetrieverTask(mRetriever, PlayListFragment.this).execute();
    }
}
