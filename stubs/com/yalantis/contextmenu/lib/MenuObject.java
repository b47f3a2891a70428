// Stand-in for the Yalantis context menu library, which no registry here serves: one row of the
// menu, a text with an image (a resource or a bitmap) on a background colour.
package com.yalantis.contextmenu.lib;

import android.graphics.Bitmap;

public class MenuObject {

    private String title;
    private int resource;
    private Bitmap bitmap;
    private int bgColor;

    public MenuObject() {
        this("");
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
