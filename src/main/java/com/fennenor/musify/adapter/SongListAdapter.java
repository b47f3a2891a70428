/*
 * Shows songs as cards in a RecyclerView with drag selection, title search and tap-to-play. Each
 * bound card takes its colour from the theme number in GlobalSingleton's pref, or a highlight
 * colour when the drag-select base class marks the index selected. The Filter saves the unfiltered
 * list in orig on first use and swaps songItems for the matches, and onCloseFillList swaps orig
 * back in. A tap opens a MusicPlayerFragment with the row position as "songIndex", while a long
 * press passes the position to the ClickListener given at construction.
 */
package com.fennenor.musify.adapter;

import android.app.Activity;
import android.os.Bundle;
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

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.musicutil.MusicRetriever.Item;
import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musify.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for a list of songs.
 */
public class SongListAdapter extends DragSelectRecyclerViewAdapter<SongListAdapter.CustomViewHolder> implements Filterable {

    private RecyclerView recyclerView;
    private Activity activity;

    private final ClickListener mCallback;

    /**
     * The list that rows are bound from; the Filter replaces it with its matches and
     * onCloseFillList puts orig back.
     */
    private List<Item> songItems;
    /**
     * Null until the first search runs, then the full list that every later search starts from, so
     * one search never narrows the result of another.
     */
    private List<Item> orig;


    public SongListAdapter(Activity activity, List<Item> itemList, RecyclerView recyclerView, ClickListener clickListener) {
        this.songItems = itemList;
        this.activity = activity;
        this.recyclerView = recyclerView;
        mCallback = clickListener;
    }

    @Override
    public SongListAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, null);
        try {
            CardView cardView = (CardView) view.findViewById(R.id.card_view);
            if (cardView != null) {
                // The theme colour is set once per holder here and again on every bind, since
                // selection changes it; theme numbers other than 0 and 1 leave the layout's own
                // colour.
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:
                        cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        view.setTag(viewType);
        // Each card gets its own click listener, which finds its row from the view's position in
        // recyclerView rather than from the holder.
        view.setOnClickListener(new MyOnClickListener());
        return new SongListAdapter.CustomViewHolder(view);
    }

    @Override
    protected boolean isIndexSelectable(int index) {
        // Every row can be picked by drag selection.
        return true;
    }

    /**
     * To close all filtered list and show all in original List
     * if filtered then refresh to original State of list
     */
    public void onCloseFillList() {
        // Before any search orig is null and the list is already complete, so nothing changes;
        // orig is kept, so the next search again starts from the full list.
        if (orig != null) {
            this.songItems = orig;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                final List<Item> results = new ArrayList<Item>();
                // Captures the full list on the first search only; after that songItems may be a
                // filtered list and must not take its place.
                if (orig == null)
                    orig = songItems;
                // A null constraint leaves values null, so publishResults sets songItems to null
                // and getItemCount reports 0.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final Item g : orig) {
                            // Title and constraint are both lowercased, so the match ignores case.
                            // An empty constraint matches every title.
                            if (g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    // Example: with titles "Hello" and "Yellow", the constraint "ELL" keeps both,
                    // while "hel" keeps only "Hello".
                    filterResults.values = results;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering stores either an ArrayList or nothing.
                songItems = (ArrayList<Item>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }
        };
    }


    @Override
    public void onBindViewHolder(final SongListAdapter.CustomViewHolder customViewHolder, int i) {
        super.onBindViewHolder(customViewHolder, i);
        // Position i indexes songItems, so after a search it is a position within the matches.
        final Item Item = songItems.get(i);

        // Selected rows get the highlight colour; unselected rows are reset to the theme colour,
        // since a recycled card may still show the highlight.
        if (isIndexSelected(i)) {
            customViewHolder.cardView.setSelected(true);
            customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.seekbar_color));
        } else {
            if (customViewHolder.cardView != null) {
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:
                        customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                }
            }
            customViewHolder.cardView.setSelected(false);
        }
        // Any exception while filling the row is printed, and the fields after the failing one
        // keep what the recycled view last showed.
        try {
            //set Data
            customViewHolder.songName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
            customViewHolder.songName.setText(Item.getTitle());

            customViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
            // The second text line of the card shows the album.
            customViewHolder.artist.setText(Item.getAlbum());

            // Read as milliseconds, which is how the TimeUnit conversions below treat it.
            long durationOfSong = Long.valueOf(Item.getDuration());
            Item.getCoverPath();

            // This gives all minutes and seconds within the minute: 3,725,000 ms (1:02:05) shows
            // as "62:05".
            String hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationOfSong),
                    TimeUnit.MILLISECONDS.toSeconds(durationOfSong) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationOfSong)));
            customViewHolder.duration.setText("" + hms);

            customViewHolder.albumArt.setImageBitmap(Item.getBitmap());


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // A null list, as after a null-constraint search, shows no rows.
        return (null != songItems ? songItems.size() : 0);
    }


    /**
     * Holds the views of one card and reports long presses to the adapter's ClickListener.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView songName;
        TextView artist;
        TextView duration;
        ImageView albumArt;
        CardView cardView;


        CustomViewHolder(View view) {
            super(view);
            this.itemView.setOnLongClickListener(this);

            this.songName = (TextView) view.findViewById(R.id.songTitle);
            this.artist = (TextView) view.findViewById(R.id.songArtist);
            // This id comes from the design support library's R class, not the app's.
            this.duration = (TextView) view.findViewById(android.support.design.R.id.time);
            this.albumArt = (ImageView) view.findViewById(R.id.music_image);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, and that value is passed on as is; returning true consumes the event, so the
            // card's normal click does not also fire.
            if (mCallback != null) mCallback.onLongClick(getAdapterPosition());
            return true;
        }
    }

    /**
     * Lets the owning screen react to a long press on the row at the given adapter position.
     */
    public interface ClickListener {
        void onLongClick(int index);
    }


    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The index is the row's position in the list now shown, which after a search is the
            // filtered list.
            int itemPosition = recyclerView.getChildPosition(v);
            Bundle bundlePos = new Bundle();
            bundlePos.putInt("songIndex", itemPosition);
            MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
            // Handed to BaseActivity.addFragmentwithbackstack, so activity must be a BaseActivity
            // or the cast throws ClassCastException.
            musicPlayerFragment.setArguments(bundlePos);
            ((BaseActivity) activity).addFragmentwithbackstack(musicPlayerFragment);
            Log.e("Clicked and ", String.valueOf(itemPosition));

        }
    }
}
