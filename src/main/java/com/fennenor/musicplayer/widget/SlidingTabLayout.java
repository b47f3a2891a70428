/*
 * Builds one equal-width TextView tab per title in a horizontally scrolling strip and ties the
 * strip to a ViewPager. Tapping a tab sets the pager's page, and each page selection restyles the
 * tabs. Page events are passed on to an optional outside listener, and onDraw paints a white
 * underline under the tab of the pager's current item. Until setViewPager is called the strip is
 * empty and nothing is underlined.
 */
package com.fennenor.musicplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A strip of tabs over a ViewPager, one per title: the current page's tab is marked, and a tapped
 * tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the weighted tabs stretch across the full width when their
        // text is narrower than the screen.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.WHITE);
        // A ViewGroup skips onDraw by default; clearing this flag lets the indicator line be
        // drawn.
        setWillNotDraw(false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager, ArrayList<String> titles) {
        this.viewPager = viewPager;
        // Removes the tabs of any earlier call, so the strip holds one tab per title of this call.
        tabStrip.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip equally; for example, three titles each
            // get a third.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Only onPageSelected restyles the tabs. All three events go on to the listener from
        // setOnPageChangeListener, which is read at event time, so it can be set before or after
        // this call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Marks the starting page, because it produced no selection event.
        markTab(viewPager.getCurrentItem());
    }

    /** The current tab is bold and underlined, the others plain. */
    private void markTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
        // Invalidating lets onDraw move the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || tabStrip.getChildCount() == 0) {
            return;
        }
        // The index is clamped to the last tab so a pager with more pages than titles still
        // underlines a real tab; for example, item 5 with three tabs uses tab 2.
        View selected = tabStrip.getChildAt(Math.min(viewPager.getCurrentItem(), tabStrip.getChildCount() - 1));
        // The line is 3 density-independent pixels thick, for example 6 px at density 2, and is
        // drawn flush with the bottom edge.
        float thickness = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), indicatorPaint);
    }
}
