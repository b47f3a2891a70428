/*
 * Lists the themes the user can pick, each row showing a title and a colour swatch. Tapping a row
 * stores its position as the selected theme number in GlobalSingleton's pref. It then posts a call
 * to the current fragment's updateView so the screen redraws with the new theme.
 */
package com.fennenor.musify.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.bean.ThemeItem;
import com.fennenor.musify.common.CommonFragment;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.util.Utilities;

import java.util.List;

public class Theme_Adapter extends RecyclerView.Adapter<Theme_Adapter.CustomViewHolder> {

    private int draw_pattern_count = 0;
    private boolean is_invisiblePattern = true;
    private Activity activity;
    private List<ThemeItem> themeItems;
    private RecyclerView recyclerView;


    public Theme_Adapter(Activity activity, List<ThemeItem> itemList, RecyclerView recyclerView) {
        this.themeItems = itemList;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }


    @Override
    public Theme_Adapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_theme, null);
        view.setTag(viewType);

        view.setOnClickListener(new Theme_Adapter.MyOnClickListener());
        return new Theme_Adapter.CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final Theme_Adapter.CustomViewHolder customViewHolder, int i) {
        final ThemeItem themeItem = themeItems.get(i);
        // Replaces the viewType tag set in onCreateViewHolder with the row position, which the
        // click handler reads back as the theme number.
        customViewHolder.itemView.setTag(i);
        try {
            //set Data
            customViewHolder.theme_Title.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
            customViewHolder.theme_Title.setText(themeItem.getTheme_title());

            // Paints the swatch with the item's colour int as a plain background.
            customViewHolder.theme_Back.setBackgroundColor(themeItem.getTheme_color());
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (int) v.getTag();
                    // Position equals theme number, so themeItems must be ordered to match the
                    // theme numbers 0 and 1 that SongListAdapter and CommonFragment switch on.
                    GlobalSingleton.getGlobalSingleton().pref.setSelectedTheme(pos);
                    // Made inside a click handler, which runs on the UI thread, so this Handler
                    // posts there and updateView runs after the click returns.
                    Handler handler = new Handler();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If currentFragment is null or not a CommonFragment, the
                                // exception is printed and no redraw happens here.
                                CommonFragment commonFragment = (CommonFragment) GlobalSingleton.getGlobalSingleton().currentFragment;
                                commonFragment.updateView();
                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (themeItems != null ? themeItems.size() : 0);
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView theme_Title;
        ImageView theme_Back;

        CustomViewHolder(View view) {
            super(view);
            this.theme_Title = (TextView) view.findViewById(R.id.theme_title);
            this.theme_Back = (ImageView) view.findViewById(R.id.theme_back);
        }
    }


    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            recyclerView.getChildPosition(v);

        }
    }
}
