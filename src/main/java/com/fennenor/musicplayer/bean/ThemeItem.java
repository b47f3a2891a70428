/*
 * Holds one theme choice as a title, a colour int and an image resource id, filled either by the
 * full constructor or by the setters, with no checks on any value.
 */
package com.fennenor.musicplayer.bean;

public class ThemeItem {

    private String theme_title;
    /**
     * Stores whatever int the caller passes; nothing here says whether it is a colour resource id
     * or a packed colour value.
     */
    private int theme_color;
    private int imageRes;

    public ThemeItem(String theme_title, int theme_color, int imageRes) {
        this.theme_title = theme_title;
        this.theme_color = theme_color;
        this.imageRes = imageRes;
    }

    public ThemeItem() {
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getTheme_color() {
        return theme_color;
    }

    public void setTheme_color(int theme_color) {
        this.theme_color = theme_color;
    }

    public String getTheme_title() {
        return theme_title;
    }

    public void setTheme_title(String theme_title) {
        this.theme_title = theme_title;
    }
}
