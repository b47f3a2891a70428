/*
 * Holds the title and colour int for one row of the theme list, as Theme_Adapter binds them.
 */
package com.fennenor.musify.bean;

public class ThemeItem {

    private int theme_color;
    private  String theme_title;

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
