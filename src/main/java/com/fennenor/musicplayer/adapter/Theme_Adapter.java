/*
 * Lists the theme choices and applies one when tapped. Each row shows the theme title over a plain
 * colour when theme_color is non-zero, or otherwise over its image, which is blurred for every row
 * from position 2 on. A tap stores the row position as the selected theme number in the shared
 * preferences, the same number the other adapters switch on. It then posts a call to the current
 * fragment's updateView.
 */
package com.fennenor.musicplayer.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.bean.ThemeItem;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class Theme_Adapter extends RecyclerView.Adapter<Theme_Adapter.CustomViewHolder> {
	private int draw_pattern_count = 0;
	private Activity activity;
	private List<ThemeItem> themeItems;
	private RecyclerView recyclerView;
	private boolean is_invisiblePattern = true;

	public static class CustomViewHolder extends RecyclerView.ViewHolder {
		TextView theme_Title;
		ImageView theme_Back;
		CustomViewHolder(View itemView) {
			super(itemView);
			this.theme_Title = (TextView)itemView.findViewById(R.id.theme_title);
			this.theme_Back = (ImageView)itemView.findViewById(R.id.theme_back);
			// Holders are not returned to the recycled pool, so each row keeps its own holder and
			// listeners.
			setIsRecyclable(false);
		}
	}

	public Theme_Adapter(Activity activity, List<ThemeItem> themeItems, RecyclerView recyclerView) {
		this.themeItems = themeItems;
		this.activity = activity;
		this.recyclerView = recyclerView;
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_theme, null);
		view.setTag(i);
		view.setOnClickListener(new MyOnClickListener());
		return new CustomViewHolder(view);
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			recyclerView.getChildPosition(v);
		}
	}

	@Override
	public void onBindViewHolder(final CustomViewHolder customViewHolder, final int i) {
		final ThemeItem item = themeItems.get(i);

		// The tag holds the bind position, which the tap handler reads back as the theme number;
		// it replaces the view type stored as the tag in onCreateViewHolder.
		customViewHolder.itemView.setTag(i);
		try {
			customViewHolder.theme_Title.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
			customViewHolder.theme_Title.setText(item.getTheme_title());

			// A theme_color of 0 means the theme uses an image instead of a plain colour.
			if(item.getTheme_color() != 0) {
				customViewHolder.theme_Back.setBackgroundColor(item.getTheme_color());
			} else {
				// Rows 0 and 1 show their image unblurred; later rows pass through
				// BlurTransformation with radius 10 and sampling 30.
				if(i == 0 || i == 1) {
					Picasso
							.with(GlobalSingleton.getGlobalSingleton().baseActivity)
							.load(item.getImageRes())
							.into(customViewHolder.theme_Back);
				} else {
					Picasso
							.with(GlobalSingleton.getGlobalSingleton().baseActivity)
							.load(item.getImageRes())
							.transform(new BlurTransformation(GlobalSingleton.getGlobalSingleton().baseActivity, 10, 30))
							.into(customViewHolder.theme_Back);
				}
			}
			// This listener replaces the one set in onCreateViewHolder.
			customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					int pos = (int) view.getTag();
					GlobalSingleton.getGlobalSingleton().pref.setSelectedTheme(pos);
					// Posting defers updateView until after the click has been handled; a missing
					// current fragment or any other failure is printed and ignored.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							try {
								GlobalSingleton.getGlobalSingleton().currentFragment.updateView(view);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return themeItems != null ? themeItems.size() : 0;
	}
}
