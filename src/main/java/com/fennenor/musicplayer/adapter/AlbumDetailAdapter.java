/*
 * Shows one album's page in a RecyclerView: position 0 is a header card with the album's name,
 * artist, release text, total length and cover, and every later position is a song row.
 * getItemViewType picks the row kind from the position, onCreateViewHolder inflates and themes the
 * matching layout, and onBindViewHolder fills it from album or from items. Song rows read items at
 * their own adapter position, so the element at index 0 is never shown as a song and the row count
 * equals items.size(). Tapping a song opens a MusicPlayerFragment for this album, starting from
 * the tapped song.
 */
package com.fennenor.musicplayer.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.musicplayer.BaseActivity;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.MusicPlayerFragment;
import com.fennenor.musicplayer.util.Utilities;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 
 * AlbumDetailAdapter (RecyclerView Adapter) has all the songs & information for
 * a particular Album
 * and this adapter has feature to show Album Information and songs list in
 * {@link RecyclerView}
 * 
 */

public class AlbumDetailAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Album shown in the header row; song rows use only its name, which they pass on when a song
	 * is tapped.
	 */
	private MusicRetriever.Album album = null;

	/**
	 * Songs indexed by adapter position; index 0 lines up with the header row.
	 */
	private List<MusicRetriever.Item> items;

	/**
	 * View type returned for position 0.
	 */
	private final static int HEADER = 0;

	/**
	 * View type returned for every position after 0.
	 */
	private final static int NOT_HEADER = 1;

	public AlbumDetailAdapter(MusicRetriever.Album album,
                              List<MusicRetriever.Item> items) {
		this.album = album;
		this.items = items;
	}

	/**
	 * Views of the header card, looked up once when it is inflated.
	 */
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView albumName;
		TextView artist;
		TextView length;
		TextView released;
		ImageView albumPhoto;
		CardView cv;

		HeaderViewHolder(View itemView) {

			super(itemView);

			albumName = (TextView) itemView.findViewById(R.id.album_name);
			artist = (TextView) itemView.findViewById(R.id.album_artist);
			albumPhoto = (ImageView) itemView.findViewById(R.id.album_image);
			length = (TextView) itemView.findViewById(R.id.length);
			released = (TextView) itemView.findViewById(R.id.released);
		}
	}

	/**
	 * Views of one song row; songNum holds the row number shown next to the title.
	 */
	public static class NonHeaderViewHolder extends RecyclerView.ViewHolder {

		TextView albumName;
		TextView artist;
		TextView duration;
		TextView songNum;
		CardView cv;

		NonHeaderViewHolder(View itemView) {
			super(itemView);

			albumName = (TextView) itemView.findViewById(R.id.songTitle);
			artist = (TextView) itemView.findViewById(R.id.songArtist);
			duration = (TextView) itemView.findViewById(R.id.time);
			songNum = (TextView) itemView.findViewById(R.id.music_image);
		}
	}

	/**
	 * Chooses the layout by the view type from getItemViewType: HEADER inflates the album header
	 * and NOT_HEADER a song row. Both tint their card the same way, with theme 0 and theme 1 each
	 * getting their own color and any other theme transparent, and a failure while tinting is
	 * printed without stopping the row from being created.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		RecyclerView.ViewHolder rowView = null;
		switch (viewType) {
			case HEADER:
				View headerViewHolder = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.album_header, parent, false);
				try {
					CardView cardView = (CardView) headerViewHolder.findViewById(R.id.card_view);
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
				rowView = new HeaderViewHolder(headerViewHolder);
				break;

			case NOT_HEADER:
				View nonHeaderViewHolder = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.album_song_list_item, parent, false);
				try {
					CardView cardView = (CardView) nonHeaderViewHolder.findViewById(R.id.card_view);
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
				rowView = new NonHeaderViewHolder(nonHeaderViewHolder);
				break;

		}
		return rowView;
	}

	/**
	 * Switches on the same view type that onCreateViewHolder used for this position, so the cast
	 * of holder in each case matches the holder created there.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		switch (getItemViewType(position)) {
			case HEADER:
				// The header shows album-level data only and reads nothing from items.
				final MusicRetriever.Album item = album;
				final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
				headerViewHolder.albumName.setText(item.getAlbum());
				headerViewHolder.albumName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
				headerViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
				headerViewHolder.artist.setText(item.getArtist());
				headerViewHolder.released.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
				headerViewHolder.released.setText(item.getReleasedOn());
				// Duration is in milliseconds and shown as minutes:seconds, the minutes counting
				// the hours too. For example, 125000 ms shows "02:05", and 3725000 ms (1 h 2 min 5
				// s) shows "62:05".
				long duration = Long.valueOf(item.getDuration());
				String timeDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS
								.toMinutes(duration),
						TimeUnit.MILLISECONDS.toSeconds(duration)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(duration)));
				headerViewHolder.length.setText(timeDuration);
				// Loads the cover from its file path with the default image as placeholder; if
				// that load fails, onError tries a random image from the shared drawable map.
				try {
					File file = new File(item.getCoverPath().toString());

					Picasso.with(GlobalSingleton.getGlobalSingleton().baseActivity)
							.load("" + Uri.fromFile(file))
							.placeholder(R.mipmap.list_item_image)
							.error(R.mipmap.list_item_image)
							.into(headerViewHolder.albumPhoto, new Callback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onError() {
									int pos = Utilities.getRandomDrawablePos();
									try {
										Picasso.with(GlobalSingleton.getGlobalSingleton().baseActivity).load(GlobalSingleton.getGlobalSingleton().drawableHashMap.get(pos)).placeholder(R.mipmap.list_item_image)
												.error(R.mipmap.list_item_image)
												.into(headerViewHolder.albumPhoto);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case NOT_HEADER:
				// Reads items at the adapter position itself, not at position - 1, so the row at
				// position 1 shows items element 1.
				final MusicRetriever.Item song_item = items
						.get(position);

				try {

					NonHeaderViewHolder nonHeaderViewHolder = (NonHeaderViewHolder) holder;

					// Stores the row's position as its tag so that the click handler reads the
					// position this row was last bound to.
					nonHeaderViewHolder.itemView.setTag(position);

					nonHeaderViewHolder.itemView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try {

										if (v.getTag() != null) {

											int pos = (int) v.getTag();

											MusicRetriever.Item item = items.get(pos);

											Bundle b = new Bundle();

											b.putBoolean("fromAlbum", true);
											// songIndex is one less than the row position, so
											// tapping the row at position 3 sends 2.
											b.putInt("songIndex", pos - 1);
											b.putString("songlist", "songlist");
											b.putString("album", album.getAlbum());

											// Passes fromAlbum, the index, a songlist marker and
											// the album name as arguments, then adds the player
											// fragment through the host BaseActivity's
											// addFragmentwithbackstack; any failure is printed and
											// the tap does nothing.
											MusicPlayerFragment pf = new MusicPlayerFragment();
											pf.setArguments(b);
											((BaseActivity) GlobalSingleton.getGlobalSingleton().baseActivity)
													.addFragmentwithbackstack(pf);

										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

					nonHeaderViewHolder.songNum.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
					// Row numbers match adapter positions, so the first song row is numbered 1
					// because the header takes position 0.
					nonHeaderViewHolder.songNum.setText(position + "");
					nonHeaderViewHolder.albumName.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
					nonHeaderViewHolder.albumName.setText(song_item.getTitle());
					nonHeaderViewHolder.artist.setTypeface(Utilities.getFontNeoGramCondensed_Regular());
					nonHeaderViewHolder.artist.setText(song_item.getAlbum());
					long song_duration = Long.valueOf(song_item.getDuration());
					// Same minutes:seconds format as the header.
					String song_timeDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS
									.toMinutes(song_duration),
							TimeUnit.MILLISECONDS.toSeconds(song_duration)
									- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(song_duration)));
					nonHeaderViewHolder.duration.setText(song_timeDuration);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * Uses items.size() rather than items.size() + 1, because the header takes the slot of items
	 * element 0.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Only position 0 is the header; every other position is a song row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? HEADER : NOT_HEADER;
	}
}
