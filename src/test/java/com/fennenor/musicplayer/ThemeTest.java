package com.fennenor.musicplayer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fennenor.musicplayer.common.GlobalSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fennenor.musicplayer.Launch.pass;
import static com.fennenor.musicplayer.Launch.settle;
import static com.fennenor.musicplayer.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image themes: the toolbar and the tabs take the image's colour, and the theme outlives a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void anImageThemeColoursToolbarAndTabsFromItsImageAndOutlivesARestart() throws Exception {
        MainActivity activity = Launch.start();
        Launch.openDrawerRow(activity, "Themes");
        tap(activity.getWindow().getDecorView(), "Theme Four");
        settle();
        // Theme Four is theme 3, the image mtwo, whose colour is #2E7D32.
        int green = Color.parseColor("#2E7D32");
        assertEquals(3, GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme());
        assertEquals(green, color(activity.toolbar));
        activity.onBackPressed();
        pass(300);
        assertEquals(green, color(activity.findViewById(R.id.sliding_tabs)));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View screen = restarted.getWindow().getDecorView();
        assertEquals(green, color(restarted.toolbar));
        ImageView firstIcon = (ImageView) Launch.drawer(screen).getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.mipmap.all_song_theme2, shadowOf(firstIcon.getDrawable()).getCreatedFromResId());
    }
}
