/*
 * Shows the existing playlists as cards inside a dialog and acts on a tap. A tap on an ordinary
 * playlist passes its ID to the owning SongListFragment's addSongsToPlaylist and closes the
 * dialog. A tap on the row named "Create Playlist..." closes that dialog and opens a second one
 * with a name field. That dialog's OK button hands the trimmed name to the fragment's
 * createNewPlaylist. Card and dialog colours come from the selected theme number in the
 * GlobalSingleton preferences.
 */
package com.fennenor.musicplayer.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.bean.Playlist;
import com.fennenor.musicplayer.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.SongListFragment;
import com.fennenor.musicplayer.util.Utilities;

import java.util.List;

public class PlayListInDialogAdapter extends RecyclerView.Adapter<PlayListInDialogAdapter.AlbumViewHolder> {

	/**
	 * Rows in display order; onBindViewHolder reads it by position and getItemCount returns its
	 * size, so it must not be null.
	 */
	private List<Playlist> playList = null;
	/**
	 * Created afresh on each "Create Playlist..." tap; the OK and Cancel listeners read this field
	 * when pressed, so they close the most recently built dialog.
	 */
	private NiftyDialogBuilder myNewDialogBuilder = null;
	/**
	 * The dialog that hosts this list; it is closed before the create dialog opens, or after songs
	 * are added to a playlist.
	 */
	private NiftyDialogBuilder dialogBuilder = null;
	private MusicRetriever mRetriever = null;
	private SongListFragment songListFragment = null;

	public PlayListInDialogAdapter(SongListFragment songListFragment, NiftyDialogBuilder dialogBuilder, List<Playlist> playList, MusicRetriever mRetriever) {
		this.playList = playList;
		this.mRetriever = mRetriever;
		this.songListFragment = songListFragment;
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating against the parent with attachToRoot false gives the row the RecyclerView's
		// layout params without attaching it, since RecyclerView attaches rows itself.
		View itemView = LayoutInflater
				.from(viewGroup.getContext())
				.inflate(R.layout.row_genres_list, viewGroup, false);
		try {
			CardView cardView = (CardView)itemView.findViewById(R.id.card_view);
			if(cardView != null) {
				// Themes 0 and 1 pick a card colour and any other number keeps the layout's
				// colour; onBindViewHolder later sets a random colour on the same card.
				switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
					case 0:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
						break;
					case 1:
						cardView.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AlbumViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AlbumViewHolder viewHolder, final int i) {
		final Playlist item = playList.get(i);
		// The playlist is stored as the row's tag so the click listener reads the item from the
		// tapped view itself.
		viewHolder.itemView.setTag(item);
		viewHolder.playListName.setText(item.getName());
		viewHolder.playListName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
		viewHolder.cv.setCardBackgroundColor(Utilities.getRandomColor());
		viewHolder.itemView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					if(view.getTag() != null) {
						Playlist clickedItem = (Playlist)view.getTag();
						if(clickedItem != null) {
							// The create row is found by name, ignoring case, so any playlist
							// titled "create playlist..." also opens the create dialog instead of
							// receiving songs.
							if (clickedItem.getName().equalsIgnoreCase("Create Playlist...")) {
								dialogBuilder.dismiss();
								myNewDialogBuilder = NiftyDialogBuilder.getInstance(songListFragment.getActivity());
								// Stays 0, a fully transparent colour int, when the theme is
								// neither 0 nor 1, and is then used for both buttons and the
								// dialog.
								int dialogColor = 0;
								switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
									case 0:
										dialogColor = GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color);
										break;
									case 1:
										dialogColor = GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2);
										break;
								}
								View create_new_playlist_dialog = GlobalSingleton.getGlobalSingleton().baseActivity.getLayoutInflater().inflate(R.layout.create_new_playlist_dialog, null);
								if(create_new_playlist_dialog != null) {
									final EditText editText = (EditText)create_new_playlist_dialog.findViewById(R.id.editText);
									Button ok = (Button)create_new_playlist_dialog.findViewById(R.id.ok);
									ok.setBackgroundColor(dialogColor);
									ok.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Closing the dialog does not clear the EditText, so
											// its text can still be read below.
											myNewDialogBuilder.dismiss();
											// The emptiness check runs on the trimmed name, so a
											// name of only spaces creates no playlist.
											if (!editText.getText().toString().trim().isEmpty()) {
												songListFragment.createNewPlaylist(editText.getText().toString().trim());
											} else {
												Utilities.showSnakeBar(view, "Playlist Created");
											}
										}
									});
									Button cancel = (Button)create_new_playlist_dialog.findViewById(R.id.cancel);
									cancel.setBackgroundColor(dialogColor);
									cancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											myNewDialogBuilder.dismiss();
										}
									});
								}
								// Sets the dialog's title, message and colours; the
								// slide-from-bottom effect lasts 700 ms, and a touch outside the
								// dialog closes it.
								myNewDialogBuilder.withTitle("Create New Playlist")
										.withTitleColor("#FFFFFF")
										.withDividerColor("#11000000")
										.withMessage("Enter Name")
										.withMessageColor("#FFFFFFFF")
										.withDialogColor(dialogColor)
										.withDuration(700)
										.withEffect(Effectstype.SlideBottom)
										.isCancelableOnTouchOutside(true)
										.setCustomView(create_new_playlist_dialog,
												GlobalSingleton.getGlobalSingleton().baseActivity)
										.setButton1Click(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

											}
										}
										).setButton2Click(new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								})
										.show();
							} else {
								// Songs go to the tapped playlist, identified by its ID, before
								// the list dialog is closed.
								songListFragment.addSongsToPlaylist(clickedItem.getID());
								dialogBuilder.dismiss();
							}
						}
					}
				} catch (Exception e) {
					// Any failure in the tap handling is printed and swallowed, so the dialogs
					// stay as they were at that point.
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public int getItemCount() {
		return playList.size();
	}

	/**
	 * Looks up the title and card views once per row so binding does not search the view tree
	 * again.
	 */
	public static class AlbumViewHolder extends RecyclerView.ViewHolder {
		TextView playListName;
		CardView cv;
		AlbumViewHolder(View itemView) {
			super(itemView);
			playListName = (TextView)itemView.findViewById(R.id.album_name);
			cv = (CardView)itemView.findViewById(R.id.card_view);
		}
	}
}
