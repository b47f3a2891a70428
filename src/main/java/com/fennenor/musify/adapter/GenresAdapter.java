/*
 * Backs a RecyclerView of genre cards, each showing its title in a fixed font on a card color
 * picked at random once per title and reused on later binds. A Filter narrows the list by
 * case-insensitive title match against the full list saved on the first search, and
 * onCloseFillList restores that list. Tapping a card opens a genre detail fragment on the back
 * stack with the genre id as its argument.
 */
package com.fennenor.musify.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.MainActivity;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.GenresDetailFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter
        .AlbumViewHolder> implements Filterable {
    /**
     * Full genre list, captured on the first filter run and null until then; onCloseFillList
     * restores the display from it.
     */
    private List<MusicRetriever.Genres> orig;
    /**
     * List actually shown, replaced by each filter result and read by getItemCount and
     * onBindViewHolder.
     */
    private List<MusicRetriever.Genres> genresList = null;
    /**
     * Set when a filter run starts and cleared when onCloseFillList restores the full list.
     */
    private boolean searching = false;
    /**
     * Title-to-color map kept for the adapter's life, so a card keeps its color when scrolled away
     * and back, and genres sharing a title share a color.
     */
    private HashMap<String, Integer> colors = new HashMap<>();

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView albumName;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            cv = (CardView) itemView.findViewById(R.id.card_view);

        }

    }

    public GenresAdapter(List<MusicRetriever.Genres> genresList) {
        this.genresList = genresList;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.row_genres_list, parent, false);

        // The theme color set here lasts only until binding, since onBindViewHolder replaces it
        // with the genre's stored random color.
        try {
            CardView cv = (CardView) itemView.findViewById(R.id.card_view);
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
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        final MusicRetriever.Genres item = genresList.get(position);

        holder.albumName.setText(item.getTitle());
        holder.albumName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());

        // keep one random color per genre title
        if (!colors.containsKey(item.getTitle())) {
            colors.put(item.getTitle(), Utilities.getRandomColor());
        }
        holder.cv.setCardBackgroundColor(colors.get(item.getTitle()));

        // The listener captures item from this bind, so a recycled card opens the genre it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GenresDetailFragment genresDetailFragment = new GenresDetailFragment();
                    Bundle bundle = new Bundle();

                    // Only the genre id goes into the arguments, as a long under genresId.
                    bundle.putLong("genresId", item.getId());

                    genresDetailFragment.setArguments(bundle);
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(genresDetailFragment);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return genresList.size();
    }

    /**
     * Does nothing before the first filter run, because orig is still null.
     */
    public void onCloseFillList() {
        if (orig != null) {
            genresList = orig;
            searching = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this method on a worker thread, so searching is set off the UI
                // thread.
                searching = true;
                FilterResults oReturn = new FilterResults();
                final List<MusicRetriever.Genres> results = new ArrayList<MusicRetriever.Genres>();
                // Only the first run captures the list, so a later, wider query still searches
                // every genre rather than the previous matches.
                if (orig == null) {
                    orig = genresList;
                }

                if (constraint != null) {
                    if (orig != null & orig.size() > 0) {
                        for (final MusicRetriever.Genres g : orig) {
                            // Title and query are both lowercased, so the match ignores case.
                            if (g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    // An empty query matches every title, since contains("") is true, so values
                    // then holds all genres.
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint leaves values null, making genresList null and getItemCount
                // throw.
                genresList = (ArrayList<MusicRetriever.Genres>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
