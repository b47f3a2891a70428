/*
 * Callback type with one method that receives the clicked View.
 */
package com.fennenor.musicplayer;

import android.view.View;

public interface MyOnClickListener {

	public void onClick(View v);

}
