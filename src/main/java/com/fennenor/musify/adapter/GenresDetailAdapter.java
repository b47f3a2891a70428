/*
 * Lists the songs of one genre as numbered rows showing title, album and duration, and opens the
 * player on a tapped song. onCreateViewHolder inflates a row and tints its card from the selected
 * theme. onBindViewHolder fills the row and sets a click listener that reads the row's position
 * back from the view tag. The click puts the whole song list and the chosen index in a Bundle for
 * a new MusicPlayerFragment, which the activity held by GlobalSingleton pushes onto the back
 * stack.
 */
package com.fennenor.musify.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musify.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GenresDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int NOT_HEADER = 1;
    /**
     * Read by binding, the click handler and getItemCount, and the same reference is handed to the
     * player fragment.
     */
    private ArrayList<MusicRetriever.Item> items;

    public GenresDetailAdapter(ArrayList<MusicRetriever.Item> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type gets this one row layout; the viewType argument is not read.
        View nonHeaderViewHolder = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_song_list_item,viewGroup,false);
        NonHeaderViewHolder numberedSongViewHolder = new NonHeaderViewHolder(nonHeaderViewHolder);

        try {
        CardView cv = (CardView) nonHeaderViewHolder.findViewById(R.id.card_view);
            if(cv!=null) {
                // Theme 0 and theme 1 pick the two action bar colours; any other value leaves the
                // card with the colour from the layout.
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
            // A missing preference or activity in GlobalSingleton is only printed, and the row is
            // still returned untinted.
            e.printStackTrace();
        }

        return numberedSongViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Sits outside the try, so an out-of-range position throws to the RecyclerView instead of
        // being printed.
        final MusicRetriever.Item song_item = items.get(i);
        try {

            NonHeaderViewHolder numberedSongViewHolder = (NonHeaderViewHolder) viewHolder;
            // The position is stored on the row itself, so the listener reads the index the row
            // was last bound to rather than a value captured when the listener was made.
            numberedSongViewHolder.itemView.setTag(i);
            numberedSongViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A row without a tag ignores the tap.
                        if (view.getTag() != null) {
                            int pos = (int) view.getTag();
                            MusicRetriever.Item item = items.get(pos);
                            Bundle bundlePos = new Bundle();
                            // These string and boolean entries only mark where the list came from;
                            // the player reads the song from songIndex within musiclist.
                            bundlePos.putBoolean("fromAlbum", true);
                            bundlePos.putInt("songIndex", pos);
                            bundlePos.putString("genres", "genres");
                            // The list object itself goes into the Bundle, which compiles only
                            // because its items are Parcelable.
                            bundlePos.putParcelableArrayList("musiclist", items);
                            MusicPlayerFragment musicplayerfragment = new MusicPlayerFragment();
                            musicplayerfragment.setArguments(bundlePos);
                            ((BaseActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(musicplayerfragment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            numberedSongViewHolder.songNum.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
            // The shown number starts at 1, one more than the adapter position.
            numberedSongViewHolder.songNum.setText("" + (i + 1));

            numberedSongViewHolder.albumName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
            numberedSongViewHolder.albumName.setText(song_item.getTitle());

            numberedSongViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
            // The view named artist is given the album name.
            numberedSongViewHolder.artist.setText(song_item.getAlbum());

            // duration is in milliseconds; shown as mm:ss
            long song_duration = Long.valueOf(song_item.getDuration());
            // The minutes count the hours too, so a song of 1 h 2 min 5 s (3725000 ms) shows as
            // "62:05".
            String song_timeDuration = (String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(song_duration), TimeUnit.MILLISECONDS.toSeconds(song_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(song_duration)))
            );

            numberedSongViewHolder.duration.setText(song_timeDuration);

        } catch (Exception e) {
            // A failure in any step above leaves the rest of the row showing whatever it held from
            // its previous bind.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the four text views of a row; songNum is found under the music_image id and shows the
     * track number.
     */
    public static class NonHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView albumName, artist, duration, songNum;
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
