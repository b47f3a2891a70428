/*
 * Records audio to a file while drawing live bar-graph FFT data, and opens PlayAudioFragment to
 * play the file back. The Record button toggles between recordStart and recordStop through the
 * startRecording flag. recordStop is also called from onPause, onDestroy and the recording error
 * callbacks, so any of these ends the recording and re-enables Play. AudioRecordingThread reports
 * FFT frames and errors through an AudioRecordingHandler, and each report is posted to the UI
 * thread before it touches views. The file path is set on each onCreateView and passed to the
 * player in the fragment arguments.
 */
package com.fennenor.musicplayer.ui.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.CommonFragment;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.util.NotificationUtils;
import com.fennenor.musicplayer.util.StorageUtils;
import com.fennenor.musicplayer.util.Utilities;
import com.mivolia.androidrecording.audio.AudioRecordingHandler;
import com.mivolia.androidrecording.audio.AudioRecordingThread;
import com.mivolia.androidrecording.visualizer.VisualizerView;
import com.mivolia.androidrecording.visualizer.renderer.BarGraphRenderer;

public class AudioPlayerFragment extends CommonFragment
{

    /**
     * Static, so every instance shares one path; each onCreateView overwrites it with the result
     * of StorageUtils.getFileName(true).
     */
    private static String fileName = null;

    private Button recordBtn;
    private Button playBtn;
    private VisualizerView visualizerView;

    private AudioRecordingThread recordingThread;
    /**
     * True while idle, so the next Record press starts a recording; false while recording, so the
     * next press stops it.
     */
    private boolean startRecording = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View playerView = inflater.inflate(R.layout.audio_player, null);
        screenTitle = "Are you a Singer";
        setHasOptionsMenu(true);


        // Only informs the user; the fragment still requests a file name and builds its UI.
        if (!StorageUtils.checkExternalStorageAvailable()) {
            NotificationUtils.showInfoDialog(getActivity(), "No External Storage");
        }
        fileName = StorageUtils.getFileName(true);


        TextView dummy_text = (TextView) playerView.findViewById(R.id.text_dummy);
        dummy_text.setTypeface(Utilities.getFontNeoGramCondensed_Regular());



        recordBtn = (Button) playerView.findViewById(R.id.recordBtn);
        recordBtn.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
        recordBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                record();
            }
        });

        playBtn = (Button) playerView.findViewById(R.id.playBtn);
        playBtn.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
        playBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                play();
            }
        });

        visualizerView = (VisualizerView)playerView.findViewById(R.id.visualizerView);
        setupVisualizer();

        return  playerView;

    }



    @Override
    public void onPause()
    {
        super.onPause();
        // Ends any recording in progress when the fragment is paused and puts the buttons back
        // into the idle state.
        recordStop();
    }


    @Override
    public void onDestroy()
    {
        // Recording stops before the visualizer is released; FFT frames already posted to the UI
        // thread are then dropped by the null check in onFftDataCapture.
        recordStop();
        releaseVisualizer();
        super.onDestroy();
    }


    private void setupVisualizer()
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        // An alpha of 200 out of 255 makes the bars slightly transparent.
        paint.setColor(Color.argb(200, 227, 69, 53));

        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        visualizerView.addRenderer(barGraphRendererBottom);
    }


    private void releaseVisualizer()
    {
        visualizerView.release();
        visualizerView = null;
    }


    private void record()
    {
        if(startRecording)
        {
            recordStart();
        }
        else
        {
            recordStop();
        }
    }

    private void recordStart()
    {
        startRecording();
        startRecording = false;
        recordBtn.setText("Stop");
        // Play stays disabled until recordStop, so the player cannot be opened while the file is
        // still being written.
        playBtn.setEnabled(false);
    }

    private void recordStop()
    {
        stopRecording();
        startRecording = true;
        recordBtn.setText("Record");
        playBtn.setEnabled(true);
    }

    private void startRecording()
    {
        recordingThread = new AudioRecordingThread(fileName, new AudioRecordingHandler()
        {
            @Override
            public void onFftDataCapture(final byte[] bytes)
            {
                // Handler callbacks may arrive off the main thread, so the view update is posted
                // with runOnUiThread.
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (visualizerView != null)
                        {
                            visualizerView.updateVisualizerFFT(bytes);
                        }
                    }
                });
            }

            @Override
            public void onRecordSuccess()
            {

            }

            @Override
            public void onRecordingError()
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Resets the toggle and the buttons and stops and drops the thread
                        // reference before the dialog is shown.
                        recordStop();
                        NotificationUtils.showInfoDialog(getActivity(), "Recording Error");
                    }
                });
            }

            @Override
            public void onRecordSaveError()
            {
                getActivity().runOnUiThread(new Runnable() {
                    public void run()
                    {
                        recordStop();
                        NotificationUtils.showInfoDialog(getActivity(), "Error Saving Audio");
                    }
                });
            }
        });
        recordingThread.start();
    }

    private void stopRecording()
    {
        if(recordingThread != null)
        {
            // Clearing the reference makes later recordStop calls, such as onDestroy following
            // onPause, skip the stop.
            recordingThread.stopRecording();
            recordingThread = null;
        }
    }


    private void play()
    {
        PlayAudioFragment playAudioFragment = new PlayAudioFragment();
        Bundle bundle = new Bundle();
        // The path is passed under arg_filename for the new fragment to read.
        bundle.putString("arg_filename",fileName);
        playAudioFragment.setArguments(bundle);

        ((MainActivity)GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(playAudioFragment); // play using player
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        inflater.inflate(R.menu.menu_default,menu);

    }

    @Override
    public void refreshLayout()
    {
        try
        {
            // playBtn is null until onCreateView runs; the catch prints any exception from an
            // earlier call.
            playBtn.setEnabled(false);

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }

    }







}
