/*
 * Lists the songs of a playlist with title, album, duration and cover art, and opens the player on
 * a tapped song. Each new row gets a theme-tinted card and a MyOnClickListener. onBindViewHolder
 * then sets its own listener on the same view, and a view keeps one click listener, so after a
 * bind the bound one runs. It passes the song list and the index captured at bind time to a new
 * MusicPlayerFragment, which the held activity pushes on the back stack. Cover art is decoded on
 * each bind, with a placeholder when none loads.
 */
package com.fennenor.musify.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musify.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayListDetailListAdapter extends RecyclerView.Adapter<PlayListDetailListAdapter.CustomViewHolder> {

    /**
     * Used for decoding covers through its ContentResolver, loading the fallback image and
     * changing fragments; clicks need it to be a BaseActivity.
     */
    private Activity activity;
    /**
     * Read only by MyOnClickListener, to turn a tapped row view back into its position.
     */
    private RecyclerView recyclerView;

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView songName, artist, duration;
        ImageView albumArt;
        CardView cv;

        CustomViewHolder(View view) {
            super(view);
            songName = (TextView) view.findViewById(R.id.songTitle);
            artist = (TextView) view.findViewById(R.id.songArtist);
            duration = (TextView) view.findViewById(R.id.time);
            albumArt = (ImageView) view.findViewById(R.id.music_image);
            cv = (CardView) view.findViewById(R.id.card_view);
        }
    }

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private ArrayList<MusicRetriever.Item> songItems;

    public PlayListDetailListAdapter(Activity activity, ArrayList<MusicRetriever.Item> songItems, RecyclerView recyclerView) {
        this.songItems = songItems;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {

        // Inflated without the parent, so the layout parameters on the row's root in XML are not
        // applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, null);

        try {
            CardView cv = (CardView) v.findViewById(R.id.card_view);
            if (cv != null) {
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
        // Tags the view with the viewType argument, not a position; no code here reads this tag.
        v.setTag(i);
        // Replaced by the listener that onBindViewHolder sets once the row is bound.
        v.setOnClickListener(new MyOnClickListener());

        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        // Outside the try, so an index past the end of the list throws to the RecyclerView.
        MusicRetriever.Item item = songItems.get(i);
        try {
            customViewHolder.songName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
            customViewHolder.songName.setText(item.getTitle());

            customViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
            customViewHolder.artist.setText(item.getAlbum());

            long duration = Long.valueOf(item.getDuration());
            Uri coverPath = item.getCoverPath();
            int color = Utilities.getRandomColor();
            // A random colour on every bind, replacing the theme tint from onCreateViewHolder.
            customViewHolder.cv.setCardBackgroundColor(color);

            // Minutes are whole minutes and seconds the remainder, so 185000 ms becomes 3 minutes
            // and 185 − 180 = 5 seconds, shown as "03:05".
            String timeDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
            customViewHolder.duration.setText(timeDuration);
            try {
                // Decodes the full image on the calling thread each time the row binds; a null or
                // unreadable cover path lands in the catch below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), coverPath);
                if (bitmap != null) {
                    customViewHolder.albumArt.setImageBitmap(bitmap);
                } else {
                    // Placeholder for when the resolver gives no bitmap, loaded through the
                    // activity held by GlobalSingleton.
                    customViewHolder.albumArt.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(R.mipmap.list_item_image));
                }
            } catch (Exception e) {
                // Any failure to load the cover falls back to the same placeholder, here loaded
                // through the adapter's own activity.
                customViewHolder.albumArt.setImageDrawable(activity.getResources().getDrawable(R.mipmap.list_item_image));
                e.printStackTrace();

            }


            // i is final and captured, so a tap opens the song at the position of this bind; if
            // items move without a rebind, the index points at whatever is now in that slot.
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundlePos = new Bundle();
                    bundlePos.putInt("songIndex", i);
                    bundlePos.putString("playlist", "playlist");
                    // This listener sends the whole song list with the index, which
                    // MyOnClickListener does not.
                    bundlePos.putParcelableArrayList("musiclist", songItems);
                    MusicPlayerFragment musicplayerfragment = new MusicPlayerFragment();
                    musicplayerfragment.setArguments(bundlePos);
                    ((BaseActivity) activity).addFragmentwithbackstack(musicplayerfragment);
                    Log.e("Clicked and ", String.valueOf(i));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return (null != songItems ? songItems.size() : 0);
    }

    /**
     * Works out the position from the view's current place in the RecyclerView at tap time, and
     * sends only the index and the playlist marker, with no song list.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int itemPosition = recyclerView.getChildPosition(v);

            Bundle bundlePos = new Bundle();
            bundlePos.putInt("songIndex", itemPosition);
            bundlePos.putString("playlist", "playlist");
            MusicPlayerFragment musicplayerfragment = new MusicPlayerFragment();
            musicplayerfragment.setArguments(bundlePos);
            ((BaseActivity) activity).addFragmentwithbackstack(musicplayerfragment);
            Log.e("Clicked and ", String.valueOf(itemPosition));

        }
    }
}
