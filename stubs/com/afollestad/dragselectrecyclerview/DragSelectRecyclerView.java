// Stand-in for the drag-select RecyclerView library, which no registry here serves: a plain
// RecyclerView that holds a DragSelectRecyclerViewAdapter. Rows are selected through the adapter
// (SongListFragment toggles them on a long press).
package com.afollestad.dragselectrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DragSelectRecyclerView extends RecyclerView {

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
