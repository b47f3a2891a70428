/*
 * Defines intent action strings, each the package name followed by a suffix such as
 * ".action.play", and one notification id with value 101.
 */
package com.fennenor.musify.common;

public class Constants {
    public interface ACTION {
         String MAIN_ACTION = "com.fennenor.musify" + ".action.main";
        String PREV_ACTION = "com.fennenor.musify" + ".action.prev";
        String PLAY_ACTION = "com.fennenor.musify" + ".action.play";
        String NEXT_ACTION = "com.fennenor.musify" + ".action.next";
        String STARTFOREGROUND_ACTION = "com.fennenor.musify"+ ".action.startforeground";
        String STOPFOREGROUND_ACTION = "com.fennenor.musify" + ".action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }
}
