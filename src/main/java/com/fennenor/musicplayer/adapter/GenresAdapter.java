/*
 * Shows music genres as a list of cards, each with the genre title on a card tinted by a random
 * color kept per title, and opens GenresDetailFragment with the genre id when a card is tapped.
 * getFilter narrows the shown list by a case-insensitive substring match on titles. The first
 * filtering run saves the full list in orig, each run matches against that saved list, and
 * publishResults swaps the result into genresList. onCloseFillList puts the saved full list back
 * after a search.
 */
package com.fennenor.musicplayer.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.GenresDetailFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.AlbumViewHolder> implements Filterable {

    /**
     * Holds the title text and the card of one row; the card is the same view that
     * onCreateViewHolder tints by theme and onBindViewHolder recolors.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        CardView cv;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            cv = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    private List<MusicRetriever.Genres> genresList = null;
    private boolean searching = false;
    /**
     * Grows by one entry per distinct title seen while binding and is never cleared; genres whose
     * titles are equal share one color.
     */
    private HashMap<String, Integer> colors = new HashMap<>();

    public GenresAdapter(List<MusicRetriever.Genres> genresList) {
        this.genresList = genresList;
    }

    /**
     * Tints the card for theme 0 or 1; any other theme value keeps the layout's background.
     * onBindViewHolder then sets the genre color on the same card, so a bound row ends up with
     * that color. Errors while reading the theme or resources are printed and the row is still
     * returned.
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
        holder.albumName.setTypeface(Utilities.getFontNeoGramExtended_Heavy());
        // Keep one random color per genre title so rebinding doesn't change it
        if(!colors.containsKey(item.getTitle()))
            colors.put(item.getTitle(), Utilities.getRandomColor());
        holder.cv.setCardBackgroundColor(colors.get(item.getTitle()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GenresDetailFragment genresDetailFragment = new GenresDetailFragment();
                    Bundle bundle = new Bundle();
                    // The genre id goes under the "genresId" key. item is captured at bind time,
                    // so a tap opens the genre this row showed when it was last bound.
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
     * Full list saved by the first filtering run; after that, every filter matches against it
     * rather than against the shown, already narrowed list.
     */
    private List<MusicRetriever.Genres> orig;


    /**
     * Does nothing if no filter has run yet. orig stays set, so a later search again starts from
     * the same full list.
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

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // A null constraint leaves results.values unset, so genresList becomes null here
                // and getItemCount would then throw.
                genresList = (ArrayList<MusicRetriever.Genres>) results.values;
                notifyDataSetChanged();
            }

            // Runs on the Filter's worker thread, while publishResults runs on the UI thread.
            // Example: the constraint "ROCK" keeps "Rock" and "Punk rock" but drops "Pop". An
            // empty constraint keeps every genre, since every title contains the empty string.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                searching = true;
                FilterResults oReturn = new FilterResults();
                List<MusicRetriever.Genres> results = new ArrayList<MusicRetriever.Genres>();
                if (orig == null)
                    orig = genresList;

                if (constraint != null) {
                    if (orig != null & orig.size() > 0) {
                        for (final MusicRetriever.Genres g : orig) {
                            if (g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }
        };
    }
}
