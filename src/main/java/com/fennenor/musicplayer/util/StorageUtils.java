/*
 * Checks that external storage is mounted and builds the absolute path of the audio or video
 * recording in the root of external storage. The names are fixed, so every call with the same flag
 * gives the same path.
 */
package com.fennenor.musicplayer.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the singer screen keeps its recording: on external storage.
 */
public class StorageUtils {

    private static final String AUDIO_FILE_NAME = "recording.wav";
    private static final String VIDEO_FILE_NAME = "recording.mp4";

    public static boolean checkExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFileName(boolean isAudio) {
        File file = new File(Environment.getExternalStorageDirectory(), isAudio ? AUDIO_FILE_NAME : VIDEO_FILE_NAME);
        return file.getAbsolutePath();
    }
}
