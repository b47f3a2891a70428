// Stand-in for the Yalantis context menu library, which no registry here serves: told which row
// of the menu was long pressed.
package com.yalantis.contextmenu.lib.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
