/*
 * Static and instance helpers for playback time text and seek-bar maths, font loading from assets,
 * random colours and drawables, and bitmap scaling, conversion and dominant colour. They also
 * cover snackbars and dp-to-pixel conversion. The static numbers list is the one piece of shared
 * state: getRandomDrawable uses it to avoid repeating a drawable until all eleven indices have
 * been returned.
 */
package com.fennenor.musicplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Utilities {
    /**
     * Indices 0 to 10 already returned in the current round of getRandomDrawable. It is static, so
     * every caller shares the round, and it is cleared once all eleven are used.
     */
    private static ArrayList<Integer> numbers = new ArrayList<>();

    /**
     * Minutes are not padded and hours appear only when above zero. 65,000 ms gives "1:05", and
     * 3,725,000 ms gives hours 1, minutes 2 and seconds 5, so "1:2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first. 90,500 of 180,000 ms gives 90 / 180 = 50. A
        // total under one second makes totalSeconds 0, so intValue returns Integer.MAX_VALUE, or 0
        // when current is also 0.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // The total is cut to whole seconds, so the result is a multiple of 1000. With progress 50
        // and a total of 181,500 ms: 181 s times 0.5 is 90.5, truncated to 90, returned as 90,000
        // ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        return currentDuration * 1000;
    }




    /**
     * Each font getter builds a new Typeface from the named asset file through the base activity,
     * on every call, so the activity must be set in GlobalSingleton.
     */
    public static Typeface getFontNeoGram_Medium(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGram-Medium.ttf");
    }

    public static Typeface getFontNeoGramExtended_ExtraBold(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramExtended-ExtraBold.ttf");
    }

    public static Typeface getFontNeoGramCondensed_UltraLight(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramCondensed-UltraLight.ttf");
    }


    public static Typeface getFontNeoGramExtended_DemiBoldItalic(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramExtended-DemiBoldItalic.ttf");
    }

    public static Typeface getFontNeoGramExtended_UltraLight(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramExtended-UltraLight.ttf");
    }

    public static Typeface getFontNeoGramExtended_Regular(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramExtended-Regular.ttf");
    }

    public static Typeface getFontNeoGramCondensed_Regular(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramCondensed-Regular.ttf");
    }

    public static Typeface getFontNeoGramCondensed_Light(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramCondensed-Light.ttf");
    }

    public static Typeface getFontNeoGramExtended_Heavy(){
        return Typeface.createFromAsset(GlobalSingleton.getGlobalSingleton().baseActivity.getAssets(), "NeoGramExtended-Heavy.ttf");
    }



    /**
     * Returns 0 when any entry fails to parse or the colors array is empty, since nextInt(0)
     * throws and the catch keeps the initial value.
     */
    public static int getRandomColor() {

        Integer color = 0;
        try {
            String[] colorsTxt = GlobalSingleton.getGlobalSingleton().context.getResources().getStringArray(R.array.colors);
            List<Integer> colors = new ArrayList<Integer>();
            for(int i = 0; i < colorsTxt.length; i++) {
                int newColor = Color.parseColor(colorsTxt[i]);
                colors.add(newColor);
            }


            Random rand = new Random();
            int randomNum = rand.nextInt((colors.size()));
            color = colors.get(randomNum);

        }catch (Exception e){
            e.printStackTrace();
        }
             return color;


    }

    public static Bitmap getRandomDrawable(){
        Bitmap getBitmapId = null;
        try {
            int x;

            // Pick a drawable index not used yet in the current round
            do {
                Random rand = new Random();
                x = rand.nextInt(11);
                if (numbers.contains(x)) {
                    continue;
                } else {
                    numbers.add(x);
                    Log.e("numbers====", "" + numbers);
                    break;
                }
            }

            while (numbers.contains(x));


            // The last entry is the x just added, used to look up the drawable resource named "m",
            // then the index, then "small".
            int size = numbers.size();
            Log.e("actual", "actual ="+x);

                getBitmapId = Utilities.drawableToBitmap(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getDrawable((GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getIdentifier("m"+String.valueOf(numbers.get(size-1))+"small","drawable",GlobalSingleton.getGlobalSingleton().baseActivity.getPackageName()))));
                // After the eleventh distinct index the round resets, so the next call may return
                // any of them again. If an exception happens after the index is recorded, it stays
                // used and the method returns null.
                if (numbers.size() == 11) {
                    numbers.clear();

                }
                System.gc();
                return getBitmapId;
        } catch (Exception e) {
            e.printStackTrace();
        }

            return getBitmapId;

    }


    public static Bitmap createScaledBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth;
        int newHeight;
        // The longer side becomes 960 and the other keeps the ratio, with integer division.
        // 1920x1080 gives 960x540 and 600x800 gives 720x960, and smaller images are scaled up the
        // same way.
        if (width > height) {
            // landscape
            newWidth = 960;
            newHeight = height * 960 / width;
        } else {
            // portrait or square
            newHeight = 960;
            newWidth = width * 960 / height;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                newHeight,false);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable with a bitmap returns that bitmap itself rather than a drawn copy.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }


        // Other drawables are drawn into a fixed 80x80 bitmap whatever their own size. When no
        // intrinsic size is reported, as with a plain colour drawable, a 1x1 bitmap is used
        // instead.
        if(drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }
        System.gc();

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The colour that most pixels of the bitmap share, counted on a 16x16 scaled copy so that
     * close shades fall together; black when the bitmap is missing.
     */
    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null) {
            return Color.BLACK;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, false);
        HashMap<Integer, Integer> counts = new HashMap<>();
        int dominant = Color.BLACK;
        int best = 0;
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                // Forcing full alpha counts pixels that differ only in transparency as one colour.
                int color = small.getPixel(x, y) | 0xFF000000;
                Integer count = counts.get(color);
                count = (count == null) ? 1 : count + 1;
                counts.put(color, count);
                // The strict comparison keeps the colour that first reached the top count,
                // scanning column by column.
                if (count > best) {
                    best = count;
                    dominant = color;
                }
            }
        }
        return dominant;
    }

    /**
     * A random key of GlobalSingleton.drawableHashMap, 0 to 10.
     */
    public static int getRandomDrawablePos() {
        return new Random().nextInt(11);
    }

    public static void showSnakeBar(View view, String message) {
        try {
            // Exceptions from Snackbar.make, such as finding no suitable parent for the view, are
            // printed instead of thrown.
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
