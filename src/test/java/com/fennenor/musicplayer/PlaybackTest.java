/*
 * Runs the app under Robolectric and drives playback the way its callers do: through the UI, the
 * notification ButtonReceiver, the media-button MusicIntentReceiver and the audio-focus listener
 * the app registered. Each test first starts a song with play, then steps, ends, pauses or stops
 * it and checks two things: the now-playing title against SONGS, and the index, shuffle and
 * playing flags the app keeps in Pref. The wrap-around expectations hold only because SONGS lists
 * the six titles in the order the stored index counts them.
 */
package com.fennenor.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.db.Pref;
import com.fennenor.musicplayer.receiver.ButtonReceiver;
import com.fennenor.musicplayer.receiver.MusicIntentReceiver;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fennenor.musicplayer.Launch.find;
import static com.fennenor.musicplayer.Launch.nowPlaying;
import static com.fennenor.musicplayer.Launch.pass;
import static com.fennenor.musicplayer.Launch.settle;
import static com.fennenor.musicplayer.Launch.tap;
import static com.fennenor.musicplayer.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules playback rests on: stepping and wrapping through the list, the choice when a song
 * ends, the notification buttons' index wrapping, and audio focus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Indexed by Pref's current song index, so Zero Hour is index 5, the last, and stepping
     * forward from it must give index 0.
     */
    private static final String[] SONGS = {"Autumn Steps", "Blue Harbour", "Copper Sky", "Electric Rain", "Night Train", "Zero Hour"};

    /**
     * Set afresh in setUp before every test, so no test sees another's activity or view tree.
     */
    private MainActivity activity;
    private View screen;
    /**
     * Read from the GlobalSingleton, where the asserts expect the app to keep the current index,
     * the shuffle flag and whether music is playing.
     */
    private Pref pref;

    @Before
    public void setUp() throws Exception {
        activity = Launch.start();
        screen = activity.getWindow().getDecorView();
        pref = GlobalSingleton.getGlobalSingleton().pref;
    }

    /**
     * Starts a song the way a user would: it opens the MY MUSIC tab and taps the row. It then
     * waits until the toolbar title contains the song, so the asserts that follow run with that
     * song loaded.
     */
    private void play(String title) throws Exception {
        find(screen, "MY MUSIC").performClick();
        settle();
        tap(screen, title);
        waitFor(() -> activity.toolbar.getTitle().toString().contains(title));
        pass(300);
    }

    /**
     * Feeds ButtonReceiver the Intent a notification button would send, with notificationId as its
     * only extra. The second test shows the ids: 3 steps forward, 4 steps back, 2 toggles pause
     * and play, and 0 stops.
     */
    private void button(int notificationId) {
        new ButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("notificationId", notificationId));
        pass(300);
    }

    @Test
    public void nextWrapsToTheFirstSongAndAFinishedSongIsFollowedByTheStoredChoice() throws Exception {
        // Zero Hour is the last song, so Next has to wrap round to index 0.
        play("Zero Hour");
        screen.findViewById(R.id.btnNext).performClick();
        pass(300);
        assertEquals("Autumn Steps", nowPlaying());
        assertEquals(0, pref.getCurrentSongIndex());

        // Shuffle: whatever plays next is what the stored index names.
        screen.findViewById(R.id.btnShuffle).performClick();
        assertTrue(pref.getShuffle());
        for (int i = 0; i < 3; i++) {
            // Passing the remaining time (duration minus position) plus 300 ms lets the song run
            // out, e.g. 3000 − 1200 + 300 = 2100. Under shuffle the next index is random, so only
            // the title is checked against the stored index.
            pass(Launch.service.get().getDuration() - Launch.service.get().getCurrentPosition() + 300);
            assertEquals(SONGS[pref.getCurrentSongIndex()], nowPlaying());
        }

        // Without repeat or shuffle the next song follows, and the index moves with it.
        screen.findViewById(R.id.btnShuffle).performClick();
        int index = pref.getCurrentSongIndex();
        pass(Launch.service.get().getDuration() - Launch.service.get().getCurrentPosition() + 300);
        // Forward order wraps modulo the list length, e.g. index 5 gives (5 + 1) % 6 = 0.
        assertEquals(SONGS[(index + 1) % SONGS.length], nowPlaying());
        assertEquals((index + 1) % SONGS.length, pref.getCurrentSongIndex());
    }

    @Test
    public void theNotificationButtonsWrapTheStoredIndexAndStopEndsAll() throws Exception {
        play("Zero Hour");
        // From index 5, forward wraps to 0. Back from 0 then wraps to 5, and back again gives 4,
        // Night Train.
        button(3);
        assertEquals(0, pref.getCurrentSongIndex());
        assertEquals("Autumn Steps", nowPlaying());
        button(4);
        assertEquals(5, pref.getCurrentSongIndex());
        assertEquals("Zero Hour", nowPlaying());
        button(4);
        assertEquals("Night Train", nowPlaying());

        // The same id pauses and then resumes, and the stored playing flag follows the player each
        // time.
        button(2);
        assertFalse(pref.getIsMusicPlaying());
        assertFalse(Launch.player().isPlaying());
        button(2);
        assertTrue(pref.getIsMusicPlaying());
        assertTrue(Launch.player().isPlaying());

        // Stop releases the player, clears the playing flag and finishes the activity.
        button(0);
        assertFalse(pref.getIsMusicPlaying());
        assertNull(Launch.player());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDuckLowersTheVolumeAndAGainRestoresItAndResumes() throws Exception {
        play("Copper Sky");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Robolectric's shadow keeps the listener from the app's last focus request, so calling it
        // directly stands in for the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        // A duck keeps the song playing at a left volume of 0.1. A gain puts the volume back to 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(Launch.player()).getLeftVolume(), 0.001f);
        assertTrue(Launch.player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(Launch.player()).getLeftVolume(), 0.001f);

        // A transient loss pauses the player and a later gain resumes it, with the player fragment
        // still shown in frame_container.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Launch.player().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Launch.player().isPlaying());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MusicPlayerFragment);
    }

    /**
     * Wraps an ACTION_DOWN KeyEvent in a MEDIA_BUTTON Intent, as the system delivers media keys to
     * MusicIntentReceiver.
     */
    private void mediaKey(int keyCode) {
        new MusicIntentReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        pass(300);
    }

    @Test
    public void mediaKeysStepTheListAndTheMiniPlayerPlaysTheStoredSongAfterAStop() throws Exception {
        play("Autumn Steps");
        // Previous from index 0 wraps back to index 5, Zero Hour.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Zero Hour", nowPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Autumn Steps", nowPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Blue Harbour", nowPlaying());

        // After a stop there is no player. Once the player screen is left, the mini player's play
        // button must start the song the stored index still names, Blue Harbour at index 1.
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertNull(Launch.player());
        activity.onBackPressed();
        pass(300);
        screen.findViewById(R.id.mini_play_pause).performClick();
        pass(300);
        assertEquals("Blue Harbour", nowPlaying());
        assertTrue(Launch.player().isPlaying());
    }
}
