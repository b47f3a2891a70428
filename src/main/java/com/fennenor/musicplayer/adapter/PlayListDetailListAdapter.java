/*
 * Shows the songs of a playlist as rows with title, album, duration and cover art, and opens
 * MusicPlayerFragment with the whole list and the tapped index. Cover art loads through Picasso;
 * when that load fails, a random drawable from the global drawable map is loaded instead.
 * MyOnClickListener is attached when a row is created, but onBindViewHolder replaces it on the
 * same view, so taps on bound rows go to the listener set at bind time.
 */
package com.fennenor.musicplayer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayListDetailListAdapter extends RecyclerView.Adapter<PlayListDetailListAdapter.CustomViewHolder> {
    /**
     * Finds the tapped row's position from the RecyclerView given to the constructor and opens the
     * player at that index, without passing a song list. It handles taps only until the row is
     * first bound.
     */
    class MyOnClickListener
            implements View.OnClickListener

    {
        @Override
        public void onClick(View v) {
            int itemPosition = recyclerView
                    .getChildPosition(v);
            Bundle bundlePos = new Bundle();
            bundlePos.putInt("songIndex", itemPosition);
            bundlePos.putString("playlist", "playlist");
            MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
            musicPlayerFragment.setArguments(bundlePos);
            ((BaseActivity)activity).addFragmentwithbackstack(musicPlayerFragment);

            Log.e("Clicked and ", String.valueOf(itemPosition));

        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView songName;
        TextView artist;
        TextView duration;
        CardView cv;
        ImageView albumArt;

        CustomViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.songTitle);
            artist = (TextView) itemView.findViewById(R.id.songArtist);
            duration = (TextView) itemView.findViewById(R.id.time);
            albumArt = (ImageView) itemView.findViewById(R.id.music_image);
            cv = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Shown in the rows and passed whole to the player as "musiclist". It may be null, in which
     * case getItemCount reports no rows.
     */
    private ArrayList<MusicRetriever.Item> songItems;
    private Activity activity;
    /**
     * Used only by MyOnClickListener, to map a tapped view back to its position.
     */
    private RecyclerView recyclerView;

    public PlayListDetailListAdapter(Activity context, ArrayList<MusicRetriever.Item> songItems, RecyclerView recyclerView) {
        this.songItems = songItems;
        this.activity = context;
        this.recyclerView = recyclerView;


    }


    /**
     * Inflates without a parent, so the RecyclerView supplies default layout parameters for the
     * row. The card takes the bar color for theme 0 or 1 and transparent for any other value. The
     * view's tag is set to viewType, which is 0 for every row because the adapter does not
     * override getItemViewType.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        CustomViewHolder viewHolder;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item,
                null);
        try {
            CardView cardView = (CardView) view.findViewById(R.id.card_view);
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
        view.setTag(viewType);
        view.setOnClickListener(new MyOnClickListener());
        viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
        // Any exception during binding is printed, and the fields not yet set keep what the
        // recycled row showed before.
        MusicRetriever.Item item = songItems.get(position);
        try {
            customViewHolder.songName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
            customViewHolder.songName.setText(item.getTitle());
            customViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
            customViewHolder.artist.setText(item.getAlbum());

            // The duration is held in milliseconds.
            long duration = Long.valueOf(item.getDuration());
            Uri coverPath = item.getCoverPath();
            // Same minutes:seconds format, for example 3725000 ms becomes "62:05".
            String timeDuration = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
            customViewHolder.duration.setText(timeDuration);
                try {
                    // list_item_image is shown while the cover loads and when a load fails. A
                    // failure also triggers onError, which starts a second load.
                    Picasso.with(activity).load("" + coverPath).placeholder(R.mipmap.list_item_image).error(R.mipmap.list_item_image).into(customViewHolder.albumArt, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // No cover art: show a random bundled drawable instead
                        @Override
                        public void onError() {
                            // The random position is used as a key into the global
                            // drawableHashMap. Each failed cover load may pick a different image,
                            // so the same song can show different art across binds.
                            int pos = Utilities.getRandomDrawablePos();
                            try {
                                Picasso.with(activity).load(GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos)).placeholder(R.mipmap.list_item_image).error(R.mipmap.list_item_image).into(customViewHolder.albumArt);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                   System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Replaces the MyOnClickListener set in onCreateViewHolder. position is fixed at bind
            // time and sent as "songIndex" with the "playlist" marker and the full songItems list,
            // so index 0 points at the first song of this playlist.
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundlePos = new Bundle();
                    bundlePos.putInt("songIndex", position);
                    bundlePos.putString("playlist", "playlist");
                    bundlePos.putParcelableArrayList("musiclist", songItems);
                    MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
                    musicPlayerFragment.setArguments(bundlePos);
                    ((BaseActivity)activity).addFragmentwithbackstack(musicPlayerFragment);
                    Log.e("Clicked and ", String.valueOf(position));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null song list counts as zero rows, so onBindViewHolder is never asked to read from it.
     */
    @Override
    public int getItemCount() {
        if (songItems != null)
            return songItems.size();
        else
            return 0;
    }
}
