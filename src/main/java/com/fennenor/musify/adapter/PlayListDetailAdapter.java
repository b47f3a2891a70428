/*
 * Shows the songs of one playlist as coloured cards carrying the song title. onCreateViewHolder
 * inflates the genres row layout and tints its card from the selected theme. onBindViewHolder then
 * writes the title and repaints the card in a random colour. The list passed to the constructor is
 * held by reference, so changes to it appear on the next bind.
 */
package com.fennenor.musify.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter<PlayListDetailAdapter.AlbumViewHolder> {

    /**
     * Declared as a List, though the constructor only accepts an ArrayList.
     */
    private List<MusicRetriever.Item> playListSongs = null;

    public PlayListDetailAdapter(ArrayList<MusicRetriever.Item> playListSongs){
        this.playListSongs = playListSongs;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Same row layout as the playlist list; album_name holds the song title here.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_genres_list, viewGroup, false);

        try {
            CardView cv = (CardView) v.findViewById(R.id.card_view);
            if (cv != null) {
                // Only themes 0 and 1 set a colour; others keep the layout colour until the bind
                // step repaints the card.
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:
                        cv.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        cv.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder albumViewHolder, int i) {

        // No try surrounds the bind, so an out-of-range position or missing view throws to the
        // RecyclerView.
        final MusicRetriever.Item item = playListSongs.get(i);
        albumViewHolder.songName.setText(item.getTitle());
        albumViewHolder.songName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
        // Chosen anew on every bind, replacing the theme colour set at creation.
        int color = Utilities.getRandomColor();
        albumViewHolder.cv.setCardBackgroundColor(color);

        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return playListSongs.size();
    }

    /**
     * Holds the title text view and the card of one row, found once when the row is created.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView songName;
        CardView cv;

        AlbumViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.album_name);
            cv = (CardView) itemView.findViewById(R.id.card_view);
        }
    }
}
