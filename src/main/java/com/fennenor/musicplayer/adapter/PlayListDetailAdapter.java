/*
 * Shows the songs of a playlist as cards carrying only the song title, built from the same row
 * layout and theme logic as the genre list.
 */
package com.fennenor.musicplayer.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.AlbumViewHolder> {

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView songName;
        CardView cv;

        AlbumViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.album_name);
            cv = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Set once by the constructor. The reference is stored as is, so changes made through the
     * caller's list appear at the next refresh.
     */
    private List<MusicRetriever.Item> playListSongs = null;

    public PlayListDetailAdapter(ArrayList<MusicRetriever.Item> playList) {
        this.playListSongs = playList;
    }

    /**
     * The theme color chosen here, whether for theme 0, theme 1 or any other value, is overwritten
     * by the random color that onBindViewHolder sets on the same card. Errors are printed and the
     * row is still returned.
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
        final MusicRetriever.Item item = playListSongs.get(position);
        holder.songName.setText(item.getTitle());
        holder.songName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
        // A fresh random color is drawn on each bind, so a row's color can change whenever it is
        // rebound.
        holder.cv.setCardBackgroundColor(Utilities.getRandomColor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The list given to the constructor must not be null, since size is called on it directly.
     */
    @Override
    public int getItemCount() {
        return playListSongs.size();
    }
}
