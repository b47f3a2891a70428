/*
 * Shows a list of albums in a RecyclerView, one themed card per album with its name, artist and
 * cover image, and narrows that list by a case-insensitive search on album names. The filter saves
 * the full list in orig the first time it runs and replaces albumList with each result, so
 * getItemCount and onBindViewHolder always work on whatever list is current. onCloseFillList puts
 * the full list back. Tapping a card opens an AlbumDetailFragment and passes it the album's
 * details as arguments.
 */
package com.fennenor.musicplayer.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.MainActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.AlbumDetailFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * AlbumAdapter (RecyclerView Adapter) has all the Albums in a {@link List}
 * All the filter operations performed here
 * 
 */

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>

                          implements Filterable {

	/**
	 * List the RecyclerView currently shows; it starts as the list given to the constructor and is
	 * replaced by each filter result.
	 */
	private List<MusicRetriever.Album> albumList = null;

	/**
	 * Full unfiltered list, copied from albumList on the first filter run and kept from then on,
	 * so every later search runs over all albums rather than over the previous result.
	 */
	private List<MusicRetriever.Album> orig;

	public AlbumAdapter(List<MusicRetriever.Album> albumList) {
		this.albumList = albumList;
	}

	/**
	 * Holds the row's text and image views, looked up once when the row is inflated so that
	 * binding a recycled row needs no further view lookups.
	 */
	public static class AlbumViewHolder extends RecyclerView.ViewHolder {

		TextView albumName;
		TextView artist;
		ImageView albumPhoto;
		CardView cv;

		AlbumViewHolder(View itemView) {
			super(itemView);
			albumName = (TextView) itemView.findViewById(R.id.album_name);
			artist = (TextView) itemView.findViewById(R.id.artist);
			albumPhoto = (ImageView) itemView.findViewById(R.id.album_photo);
		}
	}

	/**
	 * Inflates one album row and tints its card by the saved theme: theme 0 and theme 1 each get
	 * their own color, and any other value leaves the card transparent. A failure while tinting is
	 * printed, and the untinted row is still returned.
	 */
	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_list, parent, false);

		try {
			CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
			if (cardView != null) {
				switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
					case 0:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
						break;
					case 1:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
						break;
					default:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.transparent));
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AlbumViewHolder(itemView);
	}

	/**
	 * Restores the full list after a search ends; if no filter has run yet, orig is null and
	 * nothing changes.
	 */
	public void onCloseFillList() {

		if (orig != null) {
			albumList = orig;
			notifyDataSetChanged();
		}

	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			// Android's Filter calls this off the UI thread; it only builds a new list and leaves
			// albumList alone, so the shown data changes only in publishResults. For example, the
			// constraint "ROCK" matches an album named "Classic Rock".
			protected FilterResults performFiltering(CharSequence constraint) {

				final FilterResults filterResults = new FilterResults();

				final List<MusicRetriever.Album> results = new ArrayList<>();

				if (orig == null)
					orig = albumList;
				if (constraint != null) {

					if (orig != null & orig.size() > 0) {

						for (final MusicRetriever.Album g : orig) {

							// Album names and the constraint are lowercased before the substring
							// match, so it ignores case.
							if (g.getAlbum().toLowerCase()

									.contains(constraint.toString().toLowerCase()))
								results.add(g);

						}

					}

					filterResults.values = results;

				}

				return filterResults;

			}

			@Override
			protected void publishResults(CharSequence constraint,

                                          FilterResults results) {

				// Runs on the UI thread; the cast holds because performFiltering stores an
				// ArrayList in values, and the notify redraws every row from the new list.
				albumList = (ArrayList<MusicRetriever.Album>) results.values;

				notifyDataSetChanged();

			}

		};

	}

	@Override
	public void onBindViewHolder(AlbumViewHolder holder, int position) {
		// Binds by position into the current list, so after filtering, position 0 is the first
		// match rather than the first album overall.
		final MusicRetriever.Album item = albumList.get(position);
		holder.albumName.setText(item.getAlbum());
		holder.albumName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
		holder.artist.setText(item.getArtist());
		holder.artist.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
		try {
			File file = new File(item.getCoverPath().toString());
			// Loads the cover from its file path and shows the default list image while loading;
			// if that load fails, onError puts in a randomly chosen image from the shared drawable
			// map instead.
			Picasso.with(GlobalSingleton.getGlobalSingleton().baseActivity)
					.load(Uri.fromFile(file))
					.placeholder(R.mipmap.list_item_image)
					.error(R.mipmap.list_item_image)
					.into(holder.albumPhoto, new Callback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError() {
							int pos = Utilities.getRandomDrawablePos();
							try {
								Picasso.with(GlobalSingleton.getGlobalSingleton().baseActivity).load(GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos)).placeholder(R.mipmap.list_item_image)
										.error(R.mipmap.list_item_image)
										.into(holder.albumPhoto);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener captures this row's album, so a tap opens the details of the album the row
		// was last bound to.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opening the details needs the shared baseActivity to be a MainActivity; any
					// exception, including a failed cast, is printed and the tap then does
					// nothing.
					AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
					// Passes the album's name, artist, duration, release text and cover path under
					// fixed string keys, which the receiving fragment has to read back under the
					// same keys.
					Bundle bundle = new Bundle();
					bundle.putString("albumname", item.getAlbum());
					bundle.putString("artist", item.getArtist());
					bundle.putLong("length", item.getDuration());
					bundle.putString("releasedon", item.getReleasedOn());
					bundle.putString("albumart", item.getCoverPath().toString());
					albumDetailFragment.setArguments(bundle);
					((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(albumDetailFragment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Counts the current list, so the row count shrinks and grows with each filter result.
	 */
	@Override
	public int getItemCount() {
		return albumList.size();
	}
}
