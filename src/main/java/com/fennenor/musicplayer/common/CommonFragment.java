/*
 * Base fragment that, once its view exists, restores its saved title, has the main activity manage
 * its action bar, sets the toolbar title and applies the selected theme. Theme work reads the
 * theme index from the shared GlobalSingleton preferences, fills the background image view and
 * colours the shared toolbar from either a colour resource or the dominant colour of the theme's
 * drawable. It then shows or hides the mini player: hidden on the music player fragment, otherwise
 * shown only when the prefAvailable preference is "yes". The action bar call in onViewCreated
 * casts baseActivity to MainActivity outside any try, so a different activity there throws;
 * failures inside updateView and updateToolBarTitle are caught and printed instead.
 */
package com.fennenor.musicplayer.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.CustomTypefaceSpan;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class CommonFragment extends Fragment {

    /**
     * Starts as "Screen", is written to the saved state bundle and read back on recreation, and is
     * the text updateToolBarTitle shows.
     */
    public String screenTitle = "Screen";
    /**
     * Assigned in onViewCreated and may be null; every theme branch in updateView checks it before
     * touching the background.
     */
    private ImageView imageView;

    public CommonFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the Fragment default, which is a null view, so onViewCreated only runs for
        // subclasses that override this with a real layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle is null on first creation, so the default title stays; after recreation the
        // title saved in onSaveInstanceState replaces it.
        if (savedInstanceState != null) {
            screenTitle = savedInstanceState.getString("screenTitle");
        }

        ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).manageActionBar(CommonFragment.this);

        // The music player fragment keeps whatever toolbar title is already set.
        if (!(CommonFragment.this instanceof MusicPlayerFragment)) {
            updateToolBarTitle();
        }

        // The view may lack R.id.background, leaving imageView null; updateView then only colours
        // the toolbar.
        imageView = (ImageView) view.findViewById(R.id.background);
        updateView(view);
    }

    /**
     * Applies the theme stored in preferences and sets mini player visibility; callers can run it
     * again after the theme changes, since each call overwrites the background and toolbar colour.
     */
    public void updateView(View view) {
        try {
            ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).updateNavigationDrawer();
            // Indexes 0 and 1 use plain mipmap backgrounds and fixed toolbar colour resources, 2
            // to 9 each use one drawable, and any other index leaves background and toolbar
            // unchanged. For example, index 3 loads mtwo blurred into the background and colours
            // the toolbar with the dominant colour of mtwo.
            switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                case 0:
                    // Unlike the other branches, theme 0 recolours the toolbar only inside this
                    // check, so without a background view the toolbar keeps its previous colour.
                    if (imageView != null) {
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.background1));

                        // Skipped for the music player fragment, so that screen keeps its own
                        // toolbar colour under every theme.
                        if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                            GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                        }
                    }
                    break;
                case 1:
                    if (imageView != null)
                        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.background2));
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_color_theme_2));
                    }
                    break;
                case 2:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mone).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mone);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 3:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mtwo).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mtwo);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 4:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mthree).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mthree);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 5:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mfour).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mfour);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 6:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mfive).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mfive);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 7:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.msix).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.msix);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 8:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.mseven).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mseven);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
                case 9:
                    if (imageView != null)
                        Picasso.with(getActivity()).load(R.drawable.meigth).transform(new BlurTransformation(getActivity(), 10, 30)).into(imageView);
                    if (GlobalSingleton.getGlobalSingleton().toolbar != null && !(CommonFragment.this instanceof MusicPlayerFragment)) {
                        // load bitmap from apk drawable
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meigth);
                        GlobalSingleton.getGlobalSingleton().toolbar.setBackgroundColor(Utilities.getDominantColor(bitmap));
                    }
                    break;
            }

            // Mini player visibility is decided after the theme, so a failure in the theme steps
            // skips it as well.
            if (CommonFragment.this instanceof MusicPlayerFragment) {
                ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(false);
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    default:
                        break;
                }
            } else {
                // Compared case-insensitively, so "YES" also shows the mini player; a null result
                // throws and the catch leaves visibility as it was.
                if (GlobalSingleton.getGlobalSingleton().pref.getPrefAvailable().equalsIgnoreCase("yes")) {
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(true);
                } else {
                    ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(false);
                }
            }
        } catch (Exception e) {
            // Any failure, such as getActivity() returning null once the fragment is detached,
            // ends the method at that step, leaving the later steps undone.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void refreshLayout() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key onViewCreated reads, so the title survives recreation.
        outState.putString("screenTitle", screenTitle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the toolbar title to screenTitle in the styled span built here. A null title throws and
     * is caught, leaving the toolbar unchanged.
     */
    public void updateToolBarTitle() {
        try {
            Spannable wordtoSpan = new SpannableString(screenTitle);
            // The span runs from 0 to the title length, styling the whole title.
            wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_Regular(), -1), 0, screenTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).toolbar.setTitle(wordtoSpan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type 5 is handled: it shows the mini player unless the current fragment is the music
     * player screen; every other value does nothing.
     */
    public void updateMusicPlayer(int notification_click_type) {
        switch (notification_click_type) {
            case 5:
                try {
                    if (!(GlobalSingleton.getGlobalSingleton().currentFragment instanceof MusicPlayerFragment)) {
                        ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).refreshMiniMusicIsVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
