package com.fennenor.musify.ui.fragments;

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
import com.fennenor.musify.adapter.Theme_Adapter;
import com.fennenor.musify.bean.ThemeItem;
import com.fennenor.musify.common.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the two selectable themes as a single-column list.
 */
public class ThemeFragment extends CommonFragment {

    private List<ThemeItem> themeItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theme_fragment = inflater.inflate(R.layout.theme_fragment, null);
        screenTitle = "Themes";
        setHasOptionsMenu(true);
        themeItems = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) theme_fragment.findViewById(R.id.theme_list);
        // A span count of 1 lays the grid out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The list order matches the theme index used elsewhere: item 0 is Theme One and item 1 is
        // Theme Two.
        ThemeItem themeItem = new ThemeItem();
        themeItem.setTheme_title("Theme One");
        themeItem.setTheme_color(getResources().getColor(R.color.action_bar_color));

        ThemeItem themeItem1 = new ThemeItem();
        themeItem1.setTheme_title("Theme Two");
        // parseColor throws if the string resource is not a valid colour string.
        themeItem1.setTheme_color(Color.parseColor(getString(R.string.theme_two_color)));


        themeItems.add(themeItem);
        themeItems.add(themeItem1);


        Theme_Adapter theme_adapter = new Theme_Adapter(getActivity(),themeItems,recyclerView);
        recyclerView.setAdapter(theme_adapter);
        return theme_fragment;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_default, menu);
    }
}
