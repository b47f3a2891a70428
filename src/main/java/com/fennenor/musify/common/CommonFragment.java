/*
 * Ties each screen fragment to the shared activity, toolbar and theme. When its view is created it
 * restores screenTitle, lets MainActivity set up the action bar, sets the toolbar title except on
 * the music player, finds the background image and calls updateView. updateView can run again
 * later, as Theme_Adapter does after a theme change, to reapply the background, toolbar colour and
 * mini player visibility. screenTitle is saved with the instance state so a recreated fragment
 * keeps its title.
 */
package com.fennenor.musify.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.MainActivity;
import com.fennenor.musify.ui.fragments.MusicPlayerFragment;

public class CommonFragment extends Fragment {
    private ImageView imageView;


    /**
     * Subclasses set this before their view is created; updateToolBarTitle falls back to "Screen"
     * when it is null.
     */
    public String screenTitle = "Screen";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved state without the key gives null here, which updateToolBarTitle maps back to
        // "Screen".
        if(savedInstanceState != null)
            screenTitle = savedInstanceState.getString("screenTitle");

        ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).manageActionBar(this);

        // MusicPlayerFragment keeps its own toolbar title.
        if (!(this instanceof MusicPlayerFragment)) {
            updateToolBarTitle();
        }

        // Must be found before updateView, which draws the theme background into it.
        imageView = (ImageView) view.findViewById(R.id.background);
        updateView();
    }

    /**
     * Updates the background, toolbar and mini player visibility
     * according to the selected theme.
     */
    public void updateView() {
        try {
            ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).updateNavigationDrawer();
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {

                case 0:
                    // A layout without R.id.background leaves imageView null.
                    if (imageView != null) {
                        if (!(this instanceof MusicPlayerFragment)) {
                            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.background1));
                        }
                        if (GlobalSingleton.getGlobalSingleton().toolbar != null) {
                            if (!(this instanceof MusicPlayerFragment))
                                GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                        }
                    }
                    break;

                // Theme 1 uses the second background and its own toolbar colour;
                // MusicPlayerFragment keeps its own background and toolbar colour under either
                // theme.
                case 1:
                    if (imageView != null && !(this instanceof MusicPlayerFragment)) {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.background2));
                    }
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null) {
                        if (!(this instanceof MusicPlayerFragment))
                            GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    }
                    break;

            }

            // The mini player is hidden on the full player screen.
            if (this instanceof MusicPlayerFragment) {
                ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(false);
                // Code only for Music Player
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {

                    case 0:
                        break;

                    case 1:
                        break;


                }
            } else {
                // Elsewhere it is shown only when the pref flag reads "yes" in any letter case;
                // any other value hides it.
                if (GlobalSingleton.getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(true);
                } else {
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(false);
                }
            }

        } catch (Exception ex) {
            // Any failure, such as baseActivity not being a MainActivity, is printed and the steps
            // after it are skipped.
            ex.printStackTrace();
        }
    }

    public void refreshLayout() {
        // override in each fragment
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewCreated.
        outState.putString("screenTitle", screenTitle);
        super.onSaveInstanceState(outState);
    }

    public void updateToolBarTitle() {
        ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).toolbar.setTitle((screenTitle == null ) ? "Screen" : screenTitle);
    }
}
