/*
 * Keeps player state in the app's default SharedPreferences: song index, duration, progress, cover
 * path, title, theme, a playing flag, a marker that state was saved, and the whole song list as
 * JSON. Each setter writes through apply(), which saves asynchronously, and each getter returns a
 * fixed default when the key is absent or preferences is null. The song list is written with Gson
 * and read back by walking a JSONArray and turning each object into an Item with Gson.
 */
package com.fennenor.musify.db;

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
    /**
     * Preference keys; renaming one orphans any value already saved under the old key.
     */
    private final String CURRENTSONG_INDEX = "currentsongindex";
    private final String TOTAL_DURATION = "totalDuration";
    private final String PROGRESS = "progress";

    private final String COVER_PATH = "coverpath";

    private final String SONG_TITLE = "songTitle";
    private final String SONG_ARTIST = "songArtist";

    /**
     * Set to "yes" by setPrefAvailable; an empty string from getPrefAvailable means it was never
     * called.
     */
    private final String PREF_AVAILABLE = "pref";

    private final String SELECTED_THEME = "theme";
    private final String SAVED_ARRAY_LIST = "list";
    private final String IS_MUSIC_PLAYING = "ismusicplaying";

    private SharedPreferences preferences;
    private Context context;

    public Pref(Context context){
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setCurrentSongIndex(int currentSongIndex){
        if(preferences!=null)
            preferences.edit().putInt(CURRENTSONG_INDEX,currentSongIndex).apply();
    }

    public int getCurrentSongIndex(){
        return preferences!=null?preferences.getInt(CURRENTSONG_INDEX,0):0;
    }

    public void setTotalDuration(int totalDuration){
        if(preferences!=null)
            preferences.edit().putInt(TOTAL_DURATION,totalDuration).apply();
    }

    public int getTotalDuration(){
        return preferences!=null?preferences.getInt(TOTAL_DURATION,0):0;
    }

    public void setProgress(int progress){
        if(preferences!=null)
            preferences.edit().putInt(PROGRESS,progress).apply();
    }

    public int getProgress(){
        return preferences!=null?preferences.getInt(PROGRESS,0):0;
    }

    /**
     * A null path is ignored rather than stored, so the previous cover path stays in place.
     */
    public void setCoverPath(String coverPath){
        if(preferences!=null && coverPath!=null)
            preferences.edit().putString(COVER_PATH,coverPath).apply();
    }

    public String getCoverPath(){
        return preferences!=null?preferences.getString(COVER_PATH,""):"";
    }

    public void setPrefAvailable(){
        if(preferences!=null)
            preferences.edit().putString(PREF_AVAILABLE,"yes").apply();
    }

    public String getPrefAvailable(){
        return preferences!=null?preferences.getString(PREF_AVAILABLE,""):"";
    }

    public void setSongTitle(String title){
        if(preferences!=null)
            preferences.edit().putString(SONG_TITLE,title).apply();
    }

    public String getSongTitle(){
        // A missing title gives "No title", but a null preferences object gives an empty string
        // instead.
        return preferences!=null?preferences.getString(SONG_TITLE,"No title"):"";
    }

    public void setSelectedTheme(int theme_number){
        if(preferences!=null)
            preferences.edit().putInt(SELECTED_THEME,theme_number).apply();
    }

    public int getSelectedTheme(){
        return preferences!=null?preferences.getInt(SELECTED_THEME,0):0;
    }

    public void setIsMusicPlaying(boolean isPlaying){
        if(preferences!=null)
            preferences.edit().putBoolean(IS_MUSIC_PLAYING,isPlaying).apply();
    }

    public boolean getIsMusicPlaying(){
        return preferences!=null?preferences.getBoolean(IS_MUSIC_PLAYING,false):false;
    }

    /**
     * Serializes the whole list into one JSON string under a single key, so each call replaces the
     * previously saved list.
     */
    public void setSongList(List<MusicRetriever.Item> songlist){
        if(preferences!=null) {
            Gson gson = new Gson();
            String json = gson.toJson(songlist);
            preferences.edit().putString(SAVED_ARRAY_LIST,json).apply();
        }
    }

    /**
     * Rebuilds the list element by element. If the stored string can't be parsed as an array, the
     * list comes back empty; if a later element isn't an object, the items read before it are
     * returned.
     */
    public List<MusicRetriever.Item> getSongList(){
        List<MusicRetriever.Item> list;
        if (preferences != null) {
            list = new ArrayList<>();
            Gson gson = new Gson();

            // With no list saved, json is an empty array and an empty list comes back.
            String json = preferences.getString(SAVED_ARRAY_LIST, "[]");
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // String.valueOf gives the object's JSON text, which Gson maps onto Item's
                    // fields by name.
                    MusicRetriever.Item item = gson.fromJson(String.valueOf(jsonObject), MusicRetriever.Item.class);
                    list.add(item);
                }
                Log.e("array", "" + jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Turns a JSON string element into a Uri via Uri.parse; for elements that aren't primitives,
     * getAsString throws instead.
     */
    public class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement src, Type srcType,
                               JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(src.getAsString());
        }
    }

}
