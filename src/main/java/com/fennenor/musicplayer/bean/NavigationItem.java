package com.fennenor.musicplayer.bean;

/**
 * One row of the navigation drawer: its text and the drawable resource id of its icon.
 */
public class NavigationItem {

    private String text;
    /**
     * Stays 0 until setIcon is called; getView needs a valid drawable id.
     */
    private int icon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
