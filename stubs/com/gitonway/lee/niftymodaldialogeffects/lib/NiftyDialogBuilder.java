// Stand-in for the Nifty modal dialog effects library, which no registry here serves: a plain
// Dialog with a title, a divider, a message and a custom view, coloured as asked, that plays its
// entrance effect when it shows.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiftyDialogBuilder extends Dialog {

    private final LinearLayout content;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout customPanel;
    private final Button button1;
    private final Button button2;
    private int duration = 700;
    private Effectstype effect;

    /**
     * This stub builds a new dialog on every call. The library's getInstance keeps one instance
     * and gives it back while the context stays the same.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(20);
        divider = new View(context);
        message = new TextView(context);
        message.setVisibility(View.GONE);
        customPanel = new FrameLayout(context);
        button1 = new Button(context);
        button1.setVisibility(View.GONE);
        button2 = new Button(context);
        button2.setVisibility(View.GONE);
        content.addView(title);
        content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        content.addView(message);
        content.addView(customPanel);
        content.addView(button1);
        content.addView(button2);
        setContentView(content);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        title.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        message.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDialogColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        customPanel.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customPanel.addView(view);
        return this;
    }

    /** The buttons stay hidden, as no caller gives them a text; a click still reaches the listener. */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (effect == Effectstype.SlideBottom) {
            content.setTranslationY(content.getResources().getDisplayMetrics().heightPixels / 2f);
            content.animate().translationY(0).setDuration(duration).start();
        }
    }
}
