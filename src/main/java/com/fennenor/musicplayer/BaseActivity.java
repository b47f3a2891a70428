package com.fennenor.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activity: swaps the screens in frame_container.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Puts the fragment into frame_container and onto the back stack. The back stack entry's name
     * is also the fragment's tag, since MainActivity's back stack listener finds the top fragment
     * by that name.
     */
    public void addFragmentwithbackstack(Fragment fragment) {
        // The back stack size makes the tag unique per depth: an AlbumDetailFragment pushed onto
        // two entries gets "AlbumDetailFragment2".
        String tag = fragment.getClass().getSimpleName() + getSupportFragmentManager().getBackStackEntryCount();
        // replace takes the current fragment's view down; pressing back pops the entry and brings
        // it back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
