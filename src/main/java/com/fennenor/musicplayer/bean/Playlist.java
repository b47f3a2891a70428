package com.fennenor.musicplayer.bean;

/**
 * A playlist of the device's media library: its id there and its name.
 */
public class Playlist {

    /**
     * The MediaStore playlist id, from which the members uri is built.
     */
    private long id;
    private String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
