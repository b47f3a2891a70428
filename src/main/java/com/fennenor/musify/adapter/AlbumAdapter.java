/*
 * Backs a RecyclerView of album cards, each showing the album title, the trimmed artist and a
 * cover bitmap decoded from the album's cover path, with a bundled drawable shown instead when
 * decoding returns null or throws. Searching goes through getFilter: the first filter pass saves
 * the full list in orig, and every later pass matches against that saved list. onCloseFillList
 * puts the saved list back when a search ends. Tapping a card opens an album detail fragment on
 * the back stack, with the album's fields passed as Bundle arguments.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.MainActivity;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.AlbumDetailFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter
        .AlbumViewHolder> implements Filterable {
    /**
     * Full album list, copied from albumList on the first filter run and null until then;
     * onCloseFillList restores the display from it.
     */
    private List<MusicRetriever.Album> orig;
    /**
     * List actually shown: the constructor's list or the latest filter result, read by
     * getItemCount and onBindViewHolder.
     */
    private List<MusicRetriever.Album> albumList = null;

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView albumName;
        ImageView albumPhoto;
        TextView artist;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            artist = (TextView) itemView.findViewById(R.id.artist);
            albumPhoto = (ImageView) itemView.findViewById(R.id.album_photo);
        }
    }

    public AlbumAdapter(List<MusicRetriever.Album> albumList) {
        this.albumList = albumList;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.row_album_list, parent, false);
        try {
            CardView cv = (CardView) itemView.findViewById(R.id.card_view);
            if (cv != null) {
                // Theme 0 and theme 1 each pick their card color; any other theme value keeps the
                // layout's own color, and an exception here is printed while the row is still
                // returned.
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
        return new AlbumViewHolder(itemView);
    }

    /**
     * Does nothing before the first filter run, because orig is still null and albumList has never
     * been replaced.
     */
    public void onCloseFillList() {
        if (orig != null) {
            albumList = orig;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                final List<MusicRetriever.Album> results = new ArrayList<MusicRetriever.Album>();
                // Only the first call captures the list, so after a search for "ad" a search for
                // "a" still scans every album rather than the "ad" results.
                if (orig == null) {
                    orig = albumList;
                }

                // An empty query matches every album, since contains("") is true; a null query
                // leaves values unset, and publishResults then sets albumList to null.
                if (constraint != null) {
                    if (orig != null & orig.size() > 0) {
                        for (final MusicRetriever.Album g : orig) {
                            // The album title and the query are both lowercased, so "adele" and
                            // "Adele" both match "Adele 21".
                            if (g.getAlbum().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; the cast relies on values being
                // the ArrayList built there.
                albumList = (ArrayList<MusicRetriever.Album>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {

        final MusicRetriever.Album item = albumList.get(position);
        holder.albumName.setText(item.getAlbum());
        holder.artist.setText(item.getArtist().trim());
        try {
            // The cover path becomes a file URI and is decoded through the content resolver; any
            // failure, such as a missing file, lands in the catch and shows the default drawable.
            File f = new File(item.getCoverPath().toString());
            Log.e("Position", "" + Uri.fromFile(f));
            Bitmap bitmap = (MediaStore.Images.Media.getBitmap(GlobalSingleton.getGlobalSingleton().baseActivity.getContentResolver(), Uri.fromFile(f)));
            if (bitmap != null) {
                holder.albumPhoto.setImageBitmap(bitmap);
            } else {
                holder.albumPhoto.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(R.mipmap.adele));
            }
        } catch (Exception e) {
            Log.e("Exception position", "" + position);
            holder.albumPhoto.setImageDrawable(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable(R.mipmap.adele));
            e.printStackTrace();
        }

        // The listener captures item from this bind and is set again on every rebind, so a
        // recycled row opens the album it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
                    Bundle bundle = new Bundle();
                    // The detail fragment gets the album's fields under these string keys, with
                    // the duration stored as a long and the cover path as a string.
                    bundle.putString("albumname", item.getAlbum());
                    bundle.putString("artist", item.getArtist());
                    bundle.putLong("length", item.getDuration());
                    bundle.putString("releasedon", item.getReleasedOn());
                    bundle.putString("albumart", item.getCoverPath().toString());
                    albumDetailFragment.setArguments(bundle);
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(albumDetailFragment);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so during a search this is the number of matches.
        return albumList.size();
    }

}
