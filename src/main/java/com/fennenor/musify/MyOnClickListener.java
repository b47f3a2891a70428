/*
 * Declares a single click callback that receives the clicked View.
 */
package com.fennenor.musify;

import android.view.View;

public interface MyOnClickListener {
    public void onClick(View view);
}
