/*
 * Backs the album detail list: row 0 is a header card with the album's title, artist, release
 * text, total length and cover, and each later row is a song drawn from items with its row number,
 * title, album name and length. getItemViewType chooses the view type from the position alone, and
 * onCreateViewHolder and onBindViewHolder switch on that type to inflate and fill the matching
 * holder. Tapping a song row opens a music player fragment on the back stack, passing the album
 * title and a song index one less than the row.
 */
package com.fennenor.musify.adapter;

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

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * View type codes returned by getItemViewType; only position 0 gets HEADER.
     */
    private static final int HEADER = 0;
    private static final int NOT_HEADER = 1;
    /**
     * Songs for the list; getItemCount uses its size, and both binding and click handling index it
     * by row position.
     */
    private List<com.fennenor.musicplayer.musicutil.MusicRetriever.Item> items;
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView albumName;
        ImageView albumPhoto;
        TextView artist;
        TextView released;
        TextView length;

        HeaderViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            artist = (TextView) itemView.findViewById(R.id.album_artist);
            albumPhoto = (ImageView) itemView.findViewById(R.id.album_image);
            length = (TextView) itemView.findViewById(R.id.length);
            released = (TextView) itemView.findViewById(R.id.released);
        }
    }
    public static class NonHeaderViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView albumName;
        TextView songNum;
        TextView artist;
        TextView duration;

        NonHeaderViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.songTitle);
            artist = (TextView) itemView.findViewById(R.id.songArtist);
            duration = (TextView) itemView.findViewById(R.id.time);
            songNum = (TextView) itemView.findViewById(R.id.music_image);
        }
    }
    /**
     * Album shown in the header row; its title is also passed to the player when a song is tapped.
     */
    private MusicRetriever.Album album = null;

    public AlbumDetailAdapter(MusicRetriever.Album album,List<com.fennenor.musicplayer.musicutil.MusicRetriever.Item> items) {
        this.album = album;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER:

                View headerItemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.album_header, parent, false);
                try {
                    CardView cv = (CardView) headerItemView.findViewById(R.id.card_view);
                    if (cv != null) {
                        // Theme 0 and theme 1 each set their card color, any other value keeps the
                        // layout color, and an exception is printed while the holder is still
                        // created.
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
                viewHolder = new HeaderViewHolder(headerItemView);
                break;
            case NOT_HEADER:

                View headerNonItemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.album_song_list_item, parent, false);
                try {
                    // Same theme coloring as the header, applied to the song row card.
                    CardView cv = (CardView) headerNonItemView.findViewById(R.id.card_view);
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
                viewHolder = new NonHeaderViewHolder(headerNonItemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on getItemViewType, the same test that chose the holder in onCreateViewHolder,
        // keeps each cast below matched to its holder class.
        switch (getItemViewType(position)) {
            case HEADER:
                final MusicRetriever.Album item = album;
                AlbumDetailAdapter.HeaderViewHolder albumHolder = (AlbumDetailAdapter.HeaderViewHolder) holder;
                albumHolder.albumName.setText(item.getAlbum());
                albumHolder.artist.setText(item.getArtist());
                albumHolder.released.setText(item.getReleasedOn());
                // Duration is in milliseconds and shown as mm:ss, the minutes counting the hours:
                // 3,725,000 ms gives 62 minutes, so "62:05".
                Long millis = Long.valueOf(item.getDuration());
                // %02d pads to two digits but does not cap them, so 6,000,000 ms prints as
                // "100:00".
                String time = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                albumHolder.length.setText(time);

                try {
                    // The cover path becomes a file URI decoded through the content resolver; a
                    // null bitmap or any exception shows the bundled default drawable.
                    File f = new File(item.getCoverPath().toString());
                    Log.e("Position", "" + Uri.fromFile(f));
                    Bitmap bitmap = (MediaStore.Images.Media.getBitmap(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver(), Uri.fromFile(f)));
                    if (bitmap != null) {
                        albumHolder.albumPhoto.setImageBitmap(bitmap);
                    } else {
                        albumHolder.albumPhoto.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(R.mipmap.adele));
                    }
                } catch (Exception e) {
                    Log.e("Exception position", "" + position);
                    albumHolder.albumPhoto.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(R.mipmap.adele));
                    e.printStackTrace();
                }
                break;

            case NOT_HEADER:

                com.fennenor.musicplayer.musicutil.MusicRetriever.Item song_item = items.get(position);
                try {
                    AlbumDetailAdapter.NonHeaderViewHolder holder1 = (AlbumDetailAdapter.NonHeaderViewHolder) holder;

                    // The click handler reads the row from this tag, which is rewritten on every
                    // bind, so a recycled view reports the position it was last bound to.
                    holder1.itemView.setTag(position);
                    holder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A view without a tag is ignored, and any exception while opening
                                // the player is only printed.
                                if (v.getTag() != null) {
                                    int pos = (int) v.getTag();
                                    com.fennenor.musicplayer.musicutil.MusicRetriever.Item item = items.get(pos);

                                    MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("fromAlbum", true);
                                    // row 0 is the album header, so song rows are shifted by one
                                    bundle.putInt("songIndex", pos - 1);
                                    // Along with songIndex, the player gets fromAlbum set to true
                                    // and the header album's title.
                                    bundle.putString("songlist", "songlist");
                                    bundle.putString("album",album.getAlbum());

                                    musicPlayerFragment.setArguments(bundle);
                                    ((BaseActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(musicPlayerFragment);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // songNum shows the row position itself, so the first song row, at position 1,
                    // shows "1".
                    holder1.songNum.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
                    holder1.songNum.setText(position + "");

                    holder1.albumName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
                    holder1.albumName.setText(song_item.getTitle());
                    holder1.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
                    holder1.artist.setText(song_item.getAlbum());

                    // Same mm:ss formatting as the header.
                    Long _duration = Long.valueOf(song_item.getDuration());
                    String _time = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(_duration),
                            TimeUnit.MILLISECONDS.toSeconds(_duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(_duration)));
                    holder1.duration.setText(_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }


    /**
     * Row count is the size of items, with row 0 among those rows used for the header.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only position matters: 0 gives the header and every other position a song row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : NOT_HEADER;
    }
}
