/*
 * Builds the ten ThemeItem objects afresh on each onCreateView and gives them, with the
 * RecyclerView, to Theme_Adapter. The first two items carry a colour, one from a colour resource
 * and one parsed from a string resource. The rest carry an image and colour 0. The options menu is
 * replaced by the plain default menu.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.adapter.Theme_Adapter;
import com.fennenor.musicplayer.bean.ThemeItem;
import com.fennenor.musicplayer.common.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ten selectable themes as a single-column list: two colours, then eight images.
 */
public class ThemeFragment extends CommonFragment {

    private List<ThemeItem> themeItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theme_fragment = inflater.inflate(R.layout.theme_fragment, null);
        screenTitle = "Themes";
        setHasOptionsMenu(true);
        // A new list on each view creation keeps the themes from being added twice when the view
        // is rebuilt.
        themeItems = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) theme_fragment.findViewById(R.id.theme_list);
        // A grid with one span shows the themes as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);


        ThemeItem themeItem = new ThemeItem();
        themeItem.setTheme_title("Theme One");
        themeItem.setTheme_color(getResources().getColor(R.color.action_bar_color));

        ThemeItem themeItem1 = new ThemeItem();
        themeItem1.setTheme_title("Theme Two");
        // Color.parseColor throws IllegalArgumentException if the string resource is not a colour
        // it can parse.
        themeItem1.setTheme_color(Color.parseColor(getString(R.string.theme_two_color)));


        themeItems.add(themeItem);
        themeItems.add(themeItem1);

        // Themes 2 to 9 are images, in the order CommonFragment numbers them; colour 0 tells
        // Theme_Adapter to show the image.
        int[] images = {R.drawable.mone, R.drawable.mtwo, R.drawable.mthree, R.drawable.mfour,
                R.drawable.mfive, R.drawable.msix, R.drawable.mseven, R.drawable.meigth};
        String[] names = {"Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
        // Example: i = 0 gives "Theme Three", colour 0 and mone, and i = 7 gives "Theme Ten" with
        // meigth; both arrays must keep the same length.
        for (int i = 0; i < images.length; i++) {
            themeItems.add(new ThemeItem("Theme " + names[i], 0, images[i]));
        }


        Theme_Adapter theme_adapter = new Theme_Adapter(getActivity(),themeItems,recyclerView);
        recyclerView.setAdapter(theme_adapter);
        return theme_fragment;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared so that no search or playlist item from another fragment stays
        // visible here.
        menu.clear();
        inflater.inflate(R.menu.menu_default, menu);
    }
}
