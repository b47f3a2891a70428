/*
 * Holds shared constants: a playlist-creation label, intent action strings grouped under ACTION,
 * and a notification id for a foreground service.
 */
package com.fennenor.musicplayer.common;

public class Constants {

    public static final String CREATE_PLAYLIST = "Create Playlist...";

    /**
     * Fields declared in an interface are implicitly public, static and final, so these strings
     * cannot be reassigned.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.fennenor.musify.action.main";
        public static String PREV_ACTION = "com.fennenor.musify.action.prev";
        public static String PLAY_ACTION = "com.fennenor.musify.action.play";
        public static String NEXT_ACTION = "com.fennenor.musify.action.next";
        public static String STOPFOREGROUND_ACTION = "com.fennenor.musify.action.stopforeground";
        public static String STARTFOREGROUND_ACTION = "com.fennenor.musify.action.startforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
