/*
 * Keeps player state in the app's default SharedPreferences: current song index, list name and
 * size, progress, total duration, shuffle and repeat flags, theme, playing flag, cover path,
 * title, a "yes" marker, and a JSON copy of a song list. Every setter writes with apply(), so the
 * new value is readable at once in memory and saved to disk in the background. Every getter
 * returns a fixed default when its key was never written. Each getter and setter checks
 * preferences for null before use.
 */
package com.fennenor.musicplayer.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.fennenor.musicplayer.musicutil.MusicRetriever;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pref {

    private Context context;
    private SharedPreferences preferences;
    /**
     * Keys under which each value is stored; changing a key string makes values saved under the
     * old key unreadable, and the getter then returns its default.
     */
    private final String CURRENTSONG_INDEX = "currentsongindex";
    private final String TOTAL_DURATION = "totalDuration";
    private final String PROGRESS = "progress";
    private final String COVER_PATH = "coverpath";
    private final String SONG_TITLE = "songTitle";
    private final String SONG_ARTIST = "songArtist";
    private final String PREF_AVAILABLE = "pref";
    private final String SELECTED_THEME = "theme";
    private final String CURRENT_PLAYING_LIST = "curruntList";
    private final String SAVED_ARRAY_LIST = "list";
    private final String IS_MUSIC_PLAYING = "ismusicplaying";
    private final String CURRENT_LIST_SIZE = "listsize";
    public Pref(Context context) {
        this.context = context;
        // The default preferences file for this context, so every Pref instance reads and writes
        // the same values.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    private final String REPEAT = "repeat";
    private final String SHUFFLE = "shuffle";

    public void setCurrentlyPlayingListSize(int size){
        if (preferences != null) {
            preferences.edit().putInt(CURRENT_LIST_SIZE,size).apply();
        }
    }

    public int getCurrentlyPlayingListSize(){
        if (preferences != null) {
            // 0 when no size has been stored yet.
            return preferences.getInt(CURRENT_LIST_SIZE, 0);
        }
        return 0;
    }

    public void setCurrentSongIndex(int currentSongIndex) {
        if (preferences != null) {
            preferences.edit().putInt(CURRENTSONG_INDEX, currentSongIndex).apply();
        }
    }

    /**
     * Defaults to 0, the first position, when no index was stored.
     */
    public int getCurrentSongIndex() {
        if (preferences != null) {
            return preferences.getInt(CURRENTSONG_INDEX, 0);
        }
        return 0;
    }

    public void setTotalDuration(int totalDuration) {
        if (preferences != null) {
            preferences.edit().putInt(TOTAL_DURATION, totalDuration).apply();
        }
    }

    public int getTotalDuration() {
        if (preferences != null) {
            return preferences.getInt(TOTAL_DURATION, 0);
        }
        return 0;
    }

    public void setShuffle(boolean shuffle) {
        if (preferences != null) {
            preferences.edit().putBoolean(SHUFFLE, shuffle).apply();
        }
    }

    public boolean getShuffle() {
        if (preferences != null) {
            // Shuffle and repeat both default to off.
            return preferences.getBoolean(SHUFFLE, false);
        }
        return false;
    }

    public void setRepeat(boolean repeat) {
        if (preferences != null) {
            preferences.edit().putBoolean(REPEAT, repeat).apply();
        }
    }

    public boolean getRepeat() {
        if (preferences != null) {
            return preferences.getBoolean(REPEAT, false);
        }
        return false;
    }

    public void setProgress(int progress) {
        if (preferences != null) {
            preferences.edit().putInt(PROGRESS, progress).apply();
        }
    }

    public int getProgress() {
        if (preferences != null) {
            return preferences.getInt(PROGRESS, 0);
        }
        return 0;
    }

    public void setCoverPath(String coverPath) {
        // A null path is ignored, so the previously stored path stays.
        if (preferences != null && coverPath != null) {
            preferences.edit().putString(COVER_PATH, coverPath).apply();
        }
    }

    public String getCoverPath() {
        if (preferences != null) {
            return preferences.getString(COVER_PATH, "");
        }
        return "";
    }

    public void setPrefAvailable() {
        if (preferences != null) {
            // Writes the marker "yes"; getPrefAvailable returns that string from then on.
            preferences.edit().putString(PREF_AVAILABLE, "yes").apply();
        }
    }

    public String getPrefAvailable() {
        if (preferences != null) {
            return preferences.getString(PREF_AVAILABLE, "");
        }
        return "";
    }

    public void setSongTitle(String title) {
        if (preferences != null) {
            preferences.edit().putString(SONG_TITLE, title).apply();
        }
    }

    public String getSongTitle() {
        if (preferences != null) {
            // "No title" is returned when the key is missing; the empty string only when
            // preferences is null.
            return preferences.getString(SONG_TITLE, "No title");
        }
        return "";
    }

    public void setCurrentlyPlayingList(String currentList) {
        if (preferences != null) {
            preferences.edit().putString(CURRENT_PLAYING_LIST, currentList).apply();
        }
    }

    public String getCurrentlyPlayingList() {
        if (preferences != null) {
            // Defaults to "songlist", the same value as DBHelper.SONG_LIST_TABLE_NAME.
            return preferences.getString(CURRENT_PLAYING_LIST, "songlist");
        }
        return "";
    }

    public void setSelectedTheme(int theme_number) {
        if (preferences != null) {
            preferences.edit().putInt(SELECTED_THEME, theme_number).apply();
        }
    }

    public int getSelectedTheme() {
        if (preferences != null) {
            return preferences.getInt(SELECTED_THEME, 0);
        }
        return 0;
    }

    public void setIsMusicPlaying(boolean isPlaying) {
        if (preferences != null) {
            preferences.edit().putBoolean(IS_MUSIC_PLAYING, isPlaying).apply();
        }
    }

    public boolean getIsMusicPlaying() {
        if (preferences != null) {
            return preferences.getBoolean(IS_MUSIC_PLAYING, false);
        }
        return false;
    }

    public void setSongList(List<MusicRetriever.Item> songlist) {
        if (preferences != null) {
            Gson gson = new Gson();
            // Gson serializes the whole list into one JSON array string, which replaces any list
            // stored before.
            String json = gson.toJson(songlist);
            preferences.edit().putString(SAVED_ARRAY_LIST, json).apply();
        }
    }

    public List<MusicRetriever.Item> getSongList() {
        List list = new ArrayList();
        if (preferences != null) {
            Gson gson = new Gson();
            // "[]" is used when nothing was saved, so the loop adds nothing and an empty list is
            // returned.
            String json = preferences.getString(SAVED_ARRAY_LIST, "[]");

            // parse each stored object separately into an Item
            JSONArray array = null;
            // org.json splits the array and Gson converts each element to an Item separately. A
            // JSONException stops the loop, and items read before it stay in the returned list.
            try {
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add( gson.fromJson(String.valueOf(object), MusicRetriever.Item.class));
                }
                // Logs the whole parsed array on every successful read.
                Log.e("array",""+array);
            } catch (JSONException e) { e.printStackTrace();
            }

        }
        return list;
    }



    public class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement src, Type srcType, JsonDeserializationContext context) throws JsonParseException {
            // Builds a Uri from the JSON element's string value with Uri.parse.
            return Uri.parse(src.getAsString());
        }
    }
}
