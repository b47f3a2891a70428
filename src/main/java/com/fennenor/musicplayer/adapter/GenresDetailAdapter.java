/*
 * Lists the songs of one genre as numbered rows showing title, album and duration, and opens
 * MusicPlayerFragment on a tap with the whole song list and the tapped index. Each row's position
 * is stored as the item view's tag when bound and read back in the click listener, so a tap uses
 * the index from that row's latest bind. Only one holder type, NonHeaderViewHolder, is ever
 * created.
 */
package com.fennenor.musicplayer.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GenresDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list is both shown and handed to the player under "musiclist", so indexes in the
     * player match the displayed order.
     */
    private ArrayList<MusicRetriever.Item> items;
    private static final int NOT_HEADER = 1;

    public GenresDetailAdapter(ArrayList<MusicRetriever.Item> items) {
        this.items = items;
    }

    /**
     * viewType is ignored and every row is a NonHeaderViewHolder, which is why the cast in
     * onBindViewHolder holds. The card takes the bar color for theme 0 or 1 and transparent for
     * any other value. Theme or resource errors are printed and the row is still created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View nonHeaderViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_song_list_item, parent, false);
        try {
            CardView cardView = (CardView) nonHeaderViewHolder.findViewById(R.id.card_view);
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
        return new NonHeaderViewHolder(nonHeaderViewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicRetriever.Item song_item = items.get(position);
        // Any exception in binding is printed, and the fields not yet set keep what the recycled
        // row last showed.
        try {
            NonHeaderViewHolder nonHeaderViewHolder = (NonHeaderViewHolder) holder;
            nonHeaderViewHolder.itemView.setTag(position);
            nonHeaderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag holds the position from the latest bind. The player gets
                        // "fromAlbum" set to true, the "genres" marker string, the tapped index as
                        // "songIndex" and the full list. For example, a tap on the row numbered 3
                        // sends index 2, the third entry of musiclist.
                        if (v.getTag() != null) {
                            int pos = (int) v.getTag();
                            MusicRetriever.Item item = items.get(pos);
                            Bundle bundlePos = new Bundle();
                            bundlePos.putBoolean("fromAlbum", true);
                            bundlePos.putInt("songIndex", pos);
                            bundlePos.putString("genres", "genres");
                            bundlePos.putParcelableArrayList("musiclist", items);
                            MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
                            musicPlayerFragment.setArguments(bundlePos);
                            ((BaseActivity)GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(musicPlayerFragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nonHeaderViewHolder.songNum.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
            // Songs are numbered from 1.
            nonHeaderViewHolder.songNum.setText("" + (position + 1));
            nonHeaderViewHolder.albumName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
            nonHeaderViewHolder.albumName.setText(song_item.getTitle());
            nonHeaderViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
            // The second text line shows the song's album, held in the field named artist.
            nonHeaderViewHolder.artist.setText(song_item.getAlbum());
            // The duration is held in milliseconds.
            long song_duration = Long.valueOf(song_item.getDuration());
            // Formats as minutes and seconds within the minute, for example 3725000 ms becomes
            // "62:05".
            String song_timeDuration = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(song_duration),
                    TimeUnit.MILLISECONDS.toSeconds(song_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(song_duration)));
            nonHeaderViewHolder.duration.setText(song_timeDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps the song row layout: the number goes into the view with id music_image, the title into
     * songTitle, the album into songArtist and the duration into time.
     */
    public static class NonHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView songNum;
        TextView albumName;
        TextView artist;
        TextView duration;
        CardView cv;

        NonHeaderViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.songTitle);
            artist = (TextView) itemView.findViewById(R.id.songArtist);
            duration = (TextView) itemView.findViewById(R.id.time);
            songNum = (TextView) itemView.findViewById(R.id.music_image);
        }
    }
}
