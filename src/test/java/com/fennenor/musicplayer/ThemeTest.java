package com.fennenor.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fennenor.musicplayer.common.GlobalSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.fennenor.musicplayer.Launch.find;
import static com.fennenor.musicplayer.Launch.pass;
import static com.fennenor.musicplayer.Launch.row;
import static com.fennenor.musicplayer.Launch.settle;
import static com.fennenor.musicplayer.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image themes: the toolbar and the tabs take the image's colour, a selected song shows the
 * highlight, and the theme outlives a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    /**
     * Throws ClassCastException unless the view's background is a plain ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The colour the view draws below the texts of a song row. */
    private static int drawnColor(View view) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw. Real drawing needs the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Half the width and seven eighths of the height: for a 400 by 80 row this is pixel (200,
        // 70).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() * 7 / 8);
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
        // A song selected under an image theme shows the highlight colour.
        View songs = activity.getWindow().getDecorView();
        find(songs, "MY MUSIC").performClick();
        settle();
        // A long press selects the row.
        row(songs, "Blue Harbour").performLongClick();
        settle();
        assertEquals(activity.getResources().getColor(R.color.dark_selected), drawnColor(row(songs, "Blue Harbour")));

        // A fresh activity reads the theme from the stored preference, so matching colours prove
        // the theme was saved.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View screen = restarted.getWindow().getDecorView();
        assertEquals(green, color(restarted.toolbar));
        ImageView firstIcon = (ImageView) Launch.drawer(screen).getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.mipmap.all_song_theme2, shadowOf(firstIcon.getDrawable()).getCreatedFromResId());
    }
}
