/*
 * Shows the saved playlists as cards with their names, reusing the genre row layout, and hands
 * taps back to the owning PlayListFragment through onItemClicked. The list can be swapped with
 * notify, which redraws every row.
 */
package com.fennenor.musicplayer.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.bean.Playlist;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.PlayListFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.AlbumViewHolder> {

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView playListName;
        CardView cv;

        AlbumViewHolder(View itemView) {
            super(itemView);
            playListName = (TextView) itemView.findViewById(R.id.album_name);
            cv = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Replaced wholesale by notify; the adapter itself never edits the list's contents.
     */
    private List<Playlist> playList = null;
    private MusicRetriever mRetriever;
    private PlayListFragment playListFragment = null;

    public PlayListAdapter(PlayListFragment playListFragment, List<Playlist> playList, MusicRetriever musicRetriever) {
        this.playList = playList;
        this.mRetriever = musicRetriever;
        this.playListFragment = playListFragment;
    }

    /**
     * Takes the new list as given and refreshes all rows, since no per-item change is reported.
     */
    public void notify(List<Playlist> playList) {
        this.playList = playList;
        notifyDataSetChanged();
    }

    /**
     * Theme 0 and 1 pick their bar colors and any other value gives transparent. onBindViewHolder
     * then sets a random color on the same card, so each bound row ends up randomly colored.
     * Errors are printed and the row is still created.
     */
    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.row_genres_list, parent, false);
        try {
            CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
            if(cardView != null){
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()){
                    case 0:
                        cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().
                                baseActivity.getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().
                                baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                    default:
                        cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().
                                baseActivity.getResources().getColor(R.color.transparent));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        final Playlist item = playList.get(position);
        holder.playListName.setText(item.getName());
        holder.playListName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
        // A new random color is drawn on every bind, so a row can change color when it is scrolled
        // back into view or the list is refreshed.
        holder.cv.setCardBackgroundColor(Utilities.getRandomColor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // item and position are fixed at bind time, so the fragment receives the
                    // playlist and index this row showed when it was last bound.
                    playListFragment.onItemClicked(item, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }
}
