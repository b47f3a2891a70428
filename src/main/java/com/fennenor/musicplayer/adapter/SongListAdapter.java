/*
 * Binds a searchable song list in a drag-select RecyclerView. songItems holds the rows that are
 * shown. The first search keeps the full list in orig, each search result replaces songItems, and
 * onCloseFillList puts orig back. A tap maps the row to its index in the full list and opens a
 * MusicPlayerFragment with that index as "songIndex", pushed on the back stack. A long press
 * reports the row to the ClickListener, and the base class's selection state decides each row's
 * highlight when it is bound.
 */
package com.fennenor.musicplayer.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SongListAdapter extends DragSelectRecyclerViewAdapter<SongListAdapter.CustomViewHolder> implements Filterable {
	private Activity activity;
	/**
	 * The list currently shown; filtering swaps it for a new list of matches, and it becomes null
	 * after a null query, which getItemCount treats as empty.
	 */
	private List<MusicRetriever.Item> songItems;
	/**
	 * Used by the click listener to turn the tapped view back into a row position.
	 */
	private RecyclerView recyclerView;
	private final ClickListener mCallback;
	/**
	 * Receives the holder's adapter position on a long press; that can be RecyclerView.NO_POSITION
	 * (-1) if the row is no longer bound.
	 */
	public static interface ClickListener {
		void onLongClick(int index);
	}

	public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
		CardView cardView;
		TextView songName;
		TextView artist;
		TextView duration;
		ImageView albumArt;

		CustomViewHolder(View itemView) {
			super(itemView);
			itemView.setOnLongClickListener(this);
			this.songName = (TextView)itemView.findViewById(R.id.songTitle);
			this.artist = (TextView)itemView.findViewById(R.id.songArtist);
			this.duration = (TextView)itemView.findViewById(R.id.time);
			this.albumArt = (ImageView)itemView.findViewById(R.id.music_image);
			this.cardView = (CardView)itemView.findViewById(R.id.card_view);
			// Holders are not returned to the recycled pool, so each newly shown row gets a fresh
			// inflate and bind.
			setIsRecyclable(false);
		}

		@Override
		public boolean onLongClick(View v) {
			if (mCallback != null) mCallback.onLongClick(getAdapterPosition());
			// Returning true consumes the long press, so no click, and so no player opening,
			// follows it.
			return true;
		}
	}

	public SongListAdapter(final Activity activity, List<MusicRetriever.Item> songItems, RecyclerView recyclerView, ClickListener callback) {
		this.songItems = songItems;
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.mCallback = callback;
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with a null parent drops the layout root's own layout_ attributes;
		// RecyclerView supplies default params instead.
		final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, null);
		try {
			final CardView cardView = (CardView)view.findViewById(R.id.card_view);
			if(cardView != null) {
				switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
					case 0:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
						break;
					case 1:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
						break;
					default:
						// Themes other than 0 and 1 get a transparent card.
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.transparent));
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setTag(i);
		view.setOnClickListener(new MyOnClickListener());
		return new CustomViewHolder(view);
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The player indexes the full song list, so a row of a filtered list is looked up
			// there.
			int itemPosition = recyclerView.getChildPosition(v);
			// orig is non-null once any search has run; indexOf then finds the first equal song in
			// the full list. Example: if filtered row 0 is the song at index 7 of the full list,
			// songIndex is 7. With no search yet, the row position is used as it is.
			if (orig != null) itemPosition = orig.indexOf(songItems.get(itemPosition));
			Bundle bundlePos = new Bundle();
			bundlePos.putInt("songIndex", itemPosition);
			MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
			musicPlayerFragment.setArguments(bundlePos);
			((BaseActivity)activity).addFragmentwithbackstack(musicPlayerFragment);
			Log.e("Clicked and ", String.valueOf(itemPosition));
		}
	}

	/** The song on the row as shown, which after a search is a row of the filtered list. */
	public MusicRetriever.Item getItem(int index) {
		return songItems.get(index);
	}

	@Override
	protected boolean isIndexSelectable(int index) {
		return true;
	}

	/**
	 * Null until the first search; it then keeps the list that was shown at that moment and is not
	 * replaced, so every later search filters that full list.
	 */
	private List<MusicRetriever.Item> orig;
	/**
	 * Restores the full list after a search and does nothing before any search; orig is kept so
	 * the next search starts from it again.
	 */
	public void onCloseFillList() {
		if (orig != null) {
			songItems = orig;
			notifyDataSetChanged();
		}
	}

	public Filter getFilter() {
		// Android runs performFiltering on a worker thread and publishResults on the UI thread, so
		// songItems is swapped on the UI thread.
		final Filter oReturn = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// For a null query, values stays null, so songItems becomes null and the list
				// shows no rows.
				songItems = (ArrayList<MusicRetriever.Item>) filterResults.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				final FilterResults oReturn = new FilterResults();
				final List<MusicRetriever.Item> results = new ArrayList<>();
				// The first call records the full list before it is ever replaced.
				if (orig == null) orig = songItems;
				if (charSequence != null) {
					// An empty query matches every title, since every string contains the empty
					// string.
					if (orig != null && orig.size() > 0) {
						for (final MusicRetriever.Item g : orig) {
							// Title and query are both lowercased, so the match ignores case.
							if (g.getTitle().toLowerCase().contains(charSequence.toString().toLowerCase())) {
								results.add(g);
							}
						}
					}
					oReturn.values = results;
				}
				return oReturn;
			}
		};
		return oReturn;
	}

	@Override
	public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
		// The base call lets the drag-select adapter track this holder before the row is styled.
		super.onBindViewHolder(customViewHolder, i);
		MusicRetriever.Item item = songItems.get(i);
		// Selected rows use the same highlight colour in every theme; unselected rows go back to
		// the theme colour.
		if (isIndexSelected(i)) {
			customViewHolder.cardView.setSelected(true);
			switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
				case 0:
					customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.dark_selected));
					break;
				default:
					customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.dark_selected));
					break;
			}
		} else {
			// For themes other than 0 and 1, the card keeps whatever colour it already has.
			if(customViewHolder.cardView != null) {
				switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
					case 0:
						customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
						break;
					case 1:
						customViewHolder.cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
						break;
				}
			}
			customViewHolder.cardView.setSelected(false);
		}
		try {
			customViewHolder.songName.setTypeface(Utilities.getFontNeoGramExtended_Regular());
			customViewHolder.songName.setText(item.getTitle());
			customViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_UltraLight());
			customViewHolder.artist.setText(item.getAlbum());
			// Example: 245000 ms gives 4 minutes and 5 seconds, shown as "04:05"; the minutes
			// count the hours too, so 3725000 ms shows as "62:05".
			Long duration = Long.valueOf(item.getDuration());
			Uri coverPath = item.getCoverPath();
			String timeDuration = String.format("%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(duration),
					TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
			);
			customViewHolder.duration.setText(timeDuration);
			try {
				// The cover Uri is loaded as a string, with the default image as both placeholder
				// and error image; on error, the default image is loaded once more into the same
				// view.
				Picasso
						.with(activity)
						.load(coverPath + "")
						.placeholder(R.mipmap.list_item_image)
						.error(R.mipmap.list_item_image)
						.into(customViewHolder.albumArt, new Callback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onError() {
								Utilities.getRandomDrawablePos();
								try {
									Picasso
											.with(activity)
											.load(R.mipmap.list_item_image)
											.placeholder(R.mipmap.list_item_image)
											.error(R.mipmap.list_item_image)
											.into(customViewHolder.albumArt);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// Null-safe because a null query leaves songItems null.
		return songItems != null ? songItems.size() : 0;
	}
}
