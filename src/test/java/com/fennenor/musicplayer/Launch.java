package com.fennenor.musicplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenor.musicplayer.myservices.MusicPlayerService;
import com.fennenor.musicplayer.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and does the host's part and no more: the
 * media library, the media player's durations, the service's binding and starts, mounted
 * storage and a microphone that hears a tone. It then writes a picture of the screen to
 * target/screen.png and prints the texts on the screen. The tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** The tone the microphone hears, in Hz. */
    public static final int TONE = 440;

    /**
     * Made anew by each host() call; settle() hands started intents to whichever service this
     * holds then.
     */
    public static ServiceController<MusicPlayerService> service;
    /**
     * Static, so ids keep rising across every test in the run and each startCommand gets a fresh
     * one.
     */
    private static int startId = 0;
    /**
     * Keyed by identity, not equals(): only the very Intent object met before counts as a bind,
     * while an equal but new intent is started again.
     */
    private static final Map<Intent, Boolean> handedOn = new IdentityHashMap<>();

    /** Sets up the host, starts MainActivity and lets it settle. */
    public static MainActivity start() throws Exception {
        // The host goes in first, so the activity being built finds the provider, the players'
        // durations and the service's binder already in place.
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks' posted results and hands on the intents the activity started, so callers
        // see a settled screen.
        settle();
        return activity;
    }

    public static void host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The background work of the screens' AsyncTasks runs in turn on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // A new process has no snackbar on show. Robolectric keeps the support library's static
        // SnackbarManager from the test before, whose snackbar would hold back the next one; a
        // held-back snackbar is only weakly kept there and is lost if the collector runs.
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        // The field is private and static, hence setAccessible and a null target.
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // Registered before the inserts below, which go through the content resolver to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        final Map<DataSource, Integer> durations = new HashMap<>();
        // Each row is title, artist, album, genre, year and duration in ms, tab-separated. A row
        // with fewer than six fields or a non-numeric year or duration throws and fails the setup.
        for (String line : Files.readAllLines(new File("stubs/sample-library.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] song = line.split("\t");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, song[0]);
            values.put(MediaStore.Audio.Media.ARTIST, song[1]);
            values.put(MediaStore.Audio.Media.ALBUM, song[2]);
            values.put("genre", song[3]);
            values.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(song[4]));
            values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(song[5]));
            // The path comes from the title alone, so two rows with one title share a path.
            values.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + song[0] + ".mp3");
            Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Keyed by the inserted content uri, so a song gets its listed length only when played
            // from that same uri.
            durations.put(DataSource.toDataSource(app, uri), Integer.parseInt(song[5]));
        }
        // A recording lasts as long as its samples: 16-bit mono at 44.1 kHz after a 44-byte header.
        final String recording = StorageUtils.getFileName(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                if (dataSource.equals(DataSource.toDataSource(recording))) {
                    // 88200 bytes per second is 44100 samples of 2 bytes. A 176444-byte file gives
                    // 176400 * 1000 / 88200 = 2000 ms. An absent or header-only file gives 0, as
                    // integer division rounds the small negatives toward zero.
                    return new ShadowMediaPlayer.MediaInfo((int) ((new File(recording).length() - 44) * 1000 / 88200), 0);
                }
                // Any other source plays for 1000 ms.
                return new ShadowMediaPlayer.MediaInfo(durations.containsKey(dataSource) ? durations.get(dataSource) : 1000, 0);
            }
        });
        // Created but not started; starts come only through settle().
        service = Robolectric.buildService(MusicPlayerService.class).create();
        // Every bind to MusicPlayerService gets this one binder without onBind being called again.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), service.get().onBind(null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads, so the sine goes on from buffer to buffer without a jump in
            // phase.
            private long sample = 0;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    // Amplitude 8000 of 32767. At 440 Hz one period is about 100.2 samples.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * TONE * sample / 44100.0));
                }
                // A microphone gives its samples in real time.
                try {
                    // 4410 samples block the reading thread for 100 ms.
                    Thread.sleep(sizeInShorts * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set, so the reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                // Always the full request; there is never a short read.
                return sizeInShorts;
            }
        });
    }

    /**
     * Runs what the main looper holds now and hands each started service intent to the service,
     * until neither has anything left.
     */
    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        // Capped at 100 rounds, so work that keeps posting more cannot hang a test. After the cap
        // it returns quietly with work left.
        for (int round = 0; round < 100; round++) {
            boolean worked = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric lists each bindService intent as started too. The app binds with
                // the intent it has just started the service with, so an intent met again is a
                // bind, not a start.
                if (!handedOn.containsKey(intent)) {
                    handedOn.put(intent, true);
                    service.withIntent(intent).startCommand(0, ++startId);
                }
                worked = true;
            }
            // idle() runs only what is due now; delayed work waits for pass().
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                worked = true;
            }
            if (!worked) {
                return;
            }
        }
    }

    /** Lets time pass on the main looper, with the service's intents handed on. */
    public static void pass(long millis) {
        // Time moves in 100 ms steps, so pass(250) moves 300 ms and zero or less moves none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Settling after each step hands on intents started by timed work before the clock
            // moves again.
            settle();
        }
    }

    /** The texts of the shown views under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first by child index, each view's own text before its children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Settles again and again until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 10 ms sleeps make about five seconds. It does not fail when the condition
        // never holds; the caller's asserts report that.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle();
            // A real sleep gives worker threads such as a filter's or the recorder's time to
            // finish.
            Thread.sleep(10);
        }
        settle();
    }

    /** The shown TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, case included; the first match depth first wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (a RecyclerView's or ListView's child) that shows this text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No row shows " + text + " among " + texts(root));
        }
        // The text must lie inside a list row. The climb stops at the child whose parent is the
        // list.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row that shows this text, as a user does. */
    public static void tap(View root, String text) {
        View row = row(root, text);
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            // A ListView hands clicks to its OnItemClickListener only through performItemClick
            // with position and id. RecyclerView rows carry their own listeners.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        settle();
    }

    /** Opens the drawer with the toolbar's button and taps its row with this text. */
    public static void openDrawerRow(MainActivity activity, String text) {
        // Clicks every ImageButton in the toolbar, the navigation button among them.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        // Gives the drawer's timed work 300 ms to run.
        pass(300);
        tapDrawerRow(activity.getWindow().getDecorView(), text);
        pass(300);
    }

    /** The data size a WAV file's header gives, little-endian at byte 40. */
    public static long wavDataSize(File wav) {
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            file.seek(40);
            // readInt reads big-endian, hence the byte swap; the mask keeps sizes over 2 GiB
            // positive. Bytes 10 B1 02 00 give 0x0002B110 = 176400.
            return Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
        } catch (IOException e) {
            // Also when the file is missing or shorter than 44 bytes.
            return -1;
        }
    }

    /** The navigation drawer's list. */
    public static ListView drawer(View root) {
        // The first ListView depth first, shown or not, so the drawer's list must come before any
        // other.
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView list = drawer(((ViewGroup) root).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Taps the drawer's row with this text. Robolectric draws no frames, so the drawer's slide
     * doesn't finish: its rows are tapped as they lie.
     */
    public static void tapDrawerRow(View root, String text) {
        ListView list = drawer(root);
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // Child index plus first visible position, e.g. child 1 with position 2 first
                // gives position 3.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        throw new AssertionError("No drawer row shows " + text);
    }

    /** The media player the service plays with, as the device sees it. */
    public static android.media.MediaPlayer player() throws Exception {
        // Reads the private field by name, so a rename of mPlayer breaks this.
        java.lang.reflect.Field field = MusicPlayerService.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (android.media.MediaPlayer) field.get(service.get());
    }

    /** The title of the song the service's player holds, or null. */
    public static String nowPlaying() throws Exception {
        if (player() == null) {
            return null;
        }
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                shadowOf(player()).getSourceUri(), new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
            // A source with no row in the provider gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out with non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String text : texts(decor)) {
            System.out.println(text);
        }
    }
}
