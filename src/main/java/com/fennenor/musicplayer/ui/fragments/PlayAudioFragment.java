/*
 * Plays the audio file named in the fragment's arguments through AudioPlaybackManager and draws it
 * with a bar-graph visualizer. While it plays, a speedometer needle jumps to a random value every
 * 100 ms. Each tick compares the manager's buffer percentage with its current position, and when
 * they match it sets a final random value, shows a score label and stops the timer. The timer, the
 * handler it posts through and the manager are shared by the tick and the lifecycle methods.
 * onPause pauses playback, and onDestroy stops the ticks before it disposes of the manager.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.fennenor.musicplayer.widget.Speedometer;
import com.mivolia.androidrecording.audio.AudioPlaybackManager;
import com.mivolia.androidrecording.video.PlaybackHandler;
import com.mivolia.androidrecording.visualizer.VisualizerView;
import com.mivolia.androidrecording.visualizer.renderer.BarGraphRenderer;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayAudioFragment extends CommonFragment {

    private AudioPlaybackManager playbackManager;

    public static String FileNameArg = "arg_filename";
    /**
     * Static, so the value is shared by every instance, and it is only overwritten when an
     * argument is present; an instance created without one plays the last file given.
     */
    private static String fileName = null;

    private VisualizerView visualizerView;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
     * timer ticks posted through it touch the needle and score views on that thread, not on the
     * Timer's background thread.
     */
    private Handler mTimerHandler = new Handler();
    private Timer mTimer1 = null;
    private TimerTask mTt1;
    public Speedometer speedometer;
    private TextView score;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View play_audio = inflater.inflate(R.layout.play_audio, null);
        score = (TextView) play_audio.findViewById(R.id.score);
        score.setTypeface(Utilities.getFontNeoGramExtended_Heavy());
        score.setVisibility(View.GONE);
        screenTitle = "Checking your voice";
        setHasOptionsMenu(true);
        speedometer = (Speedometer) play_audio.findViewById(R.id.Speedometer);
        startTimer();
        // Only ACTION_MOVE brings up the media controller, and returning true consumes every touch
        // event on the root view.
        play_audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    playbackManager.showMediaController();
                }
                return true;
            }
        });


        if (getArguments() != null && getArguments().getString(FileNameArg) != null) {
            fileName = getArguments().getString(FileNameArg);
        }
        visualizerView = (VisualizerView) play_audio.findViewById(R.id.visualizerView);

        // The renderer is added before the view is handed to the manager's constructor.
        setupVisualizer();
        playbackManager = new AudioPlaybackManager(getActivity(),visualizerView, playbackHandler);
        playbackManager.setupPlayback(fileName);
        return play_audio;
    }

    private PlaybackHandler playbackHandler = new PlaybackHandler() {
        @Override
        public void onPreparePlayback() {
            // runOnUiThread makes the controller show on the UI thread, whatever thread the
            // manager reports preparation from.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playbackManager.showMediaController();
                }
            });
        }

        @Override
        public void onCompletion() {

        }
    };

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_default, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        playbackManager.pause();
        playbackManager.hideMediaController();
    }

    @Override
    public void onDestroy() {
        // The needle's timer and its posted ticks end with the screen, before the manager they
        // ask is released.
        stopTimer();
        // A null token removes every pending runnable, including ticks already posted but not yet
        // run.
        mTimerHandler.removeCallbacksAndMessages(null);
        playbackManager.dispose();
        playbackHandler = null;
        super.onDestroy();
    }


    private void setupVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        // Alpha 200 of 255, so the bars are slightly translucent.
        paint.setColor(Color.argb(200, 227, 69, 53));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        visualizerView.addRenderer(barGraphRendererBottom);
    }

    private void stopTimer() {
        if (mTimer1 != null) {
            // cancel stops future runs, and purge drops the cancelled task from the queue; mTimer1
            // keeps its reference, so a second call is harmless.
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    private void startTimer() {
        // Each call creates a new Timer; the task runs on the Timer thread and only posts work to
        // mTimerHandler.
        mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        Random rand = new Random();
                        // nextInt(100) yields 0 to 99, the needle range used here.
                        int n = rand.nextInt(100);
                        speedometer.onSpeedChanged(n);
                        int per = playbackManager.getBufferPercentage();
                        Log.e("per = ", "" + per);
                        // When the buffer percentage equals the playback position, the tick
                        // becomes the final one.
                        if (per == playbackManager.getCurrentPosition()) {
                            Random rand1 = new Random();
                            int n1 = rand1.nextInt(100);
                            speedometer.onSpeedChanged(n1);
                            score.setVisibility(View.VISIBLE);
                            // Ticks already posted to the handler still run after this call.
                            stopTimer();
                            // Buckets are 0–19, 20–49, 50–79 and 80–99; for example, n1 = 63 fails
                            // the first two tests and shows "Very good".
                            if (n1 < 20) {
                                score.setText("Poor need to practice a lot");
                            } else if (n1 >= 20 && n1 < 50) {
                                score.setText("Average keep going!");
                            } else if (n1 >= 50 && n1 < 80) {
                                score.setText("Very good");
                            } else {
                                score.setText("You are a complete singer");
                            }
                        }

                    }
                });
            }
        };
        mTimer1.schedule(mTt1, 1, 100);
    }
}
