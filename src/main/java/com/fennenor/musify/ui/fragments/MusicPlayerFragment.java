/*
 * Runs a full-screen player that builds a song list, drives a bound music service with action
 * intents, and polls that service to keep the time labels and seek bar current. The list comes
 * from one of four sources: the database when there are no arguments, an album task, a list passed
 * in the arguments for playlists and genres, or a whole-library task. songList and
 * currentSongIndex are shared by the next, previous and completion handlers, and each of them
 * picks an item and hands it to playSong. Polling only does work once the service connection has
 * set isBound, and song-completion broadcasts are heard only between onResume and onPause.
 */
package com.fennenor.musify.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenor.musicplayer.R;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musify.MainActivity;
import com.fennenor.musify.common.CommonFragment;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.PrepareAlbumSongRetrieverTask;
import com.fennenor.musicplayer.musicutil.PrepareMusicRetrieverTask;
import com.fennenor.musicplayer.myservices.MusicPlayerService;
import com.fennenor.musicplayer.util.CustomTypefaceSpan;
import com.fennenor.musicplayer.util.SongsManager;
import com.fennenor.musicplayer.util.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as the listener for the seek bar and both retriever tasks, so each task's finished callback
 * lands in onMusicRetrieverPrepared.
 */
public class MusicPlayerFragment extends CommonFragment implements
		MediaPlayer.OnCompletionListener,
		DiscreteSeekBar.OnProgressChangeListener,
		PrepareMusicRetrieverTask.MusicRetrieverPreparedListener,
		PrepareAlbumSongRetrieverTask.MusicRetrieverPreparedListener {

	private ImageButton btnPrevious, btnNext;
	private ImageButton btnRepeat, btnShuffle;
	private TextView songCurrentDurationLabel, songTotalDurationLabel;
	/**
	 * Title of the last item given to playSong; null before any song has played, which string
	 * concatenation turns into the text "null" in the toolbar title.
	 */
	private String songTitle = null;
	private ImageView btnPlay, musicImage;
	private DiscreteSeekBar songProgressBar;
	private Handler mHandler = new Handler();
	private Utilities utils;
	private int seekForwardTime = 5000;
	private int seekBackwardTime = 5000;
	/**
	 * -1 means no song is selected, and onMusicRetrieverPrepared then plays nothing. Otherwise it
	 * indexes songList, and the navigation handlers keep it in 0..size-1.
	 */
	private int currentSongIndex = -1;
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	/**
	 * Local mirror of the preference flag of the same name; it decides which branch the play
	 * button takes.
	 */
	private boolean isMusicPlaying = false;
	MusicPlayerService myService;
	private Timer timer;
	private TimerTask timerTask;
	private SongsManager songManager;
	MusicRetriever mRetriever;
	private int duration = 0, currunt_position = 0;
	/**
	 * Set and cleared only by myConnection. It gates the polling runnable and seeking, because
	 * myService is unusable until the connection arrives.
	 */
	boolean isBound = false;
	Animation animationSlideIn;
	private List<MusicRetriever.Item> songList = null;
	/**
	 * When true, onMusicRetrieverPrepared keeps the list taken from the arguments instead of
	 * reading mRetriever, which is never created on those paths.
	 */
	private boolean isSongListPassedFromOtherFragment = false;
	private ImageView background1 = null;
	private BroadcastReceiver receiver;

	@Override
	public void onMusicRetrieverPrepared() {
		// Only the task-based paths replace songList with the retriever's items.
		if (!isSongListPassedFromOtherFragment) {
			songList = mRetriever.getItems();
		}

		// Reads the toolbar's private title view by reflection to change its font.
		// getDeclaredField looks only at the exact runtime class, so any failure is printed and
		// the title keeps its default font.
		try {
			Field f = ((MainActivity)getActivity()).toolbar.getClass().getDeclaredField
					("mTitleTextView");
			f.setAccessible(true);
			TextView titleTextView = (TextView) f.get(((MainActivity)
					getActivity()).toolbar);
			titleTextView.setTypeface(Utilities.getFontNeoGramExtended_ExtraBold());

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Spannable wordtoSpan = new SpannableString("Now Playing  ("+songTitle+")");
		// The span indices assume the fixed prefix "Now Playing  (": 0..11 covers "Now Playing" in
		// white bold, and 11..end covers the double space, bracket, title and closing bracket in
		// the tab-strip colour. Changing the prefix text means changing both offsets.
		wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_ExtraBold(),Color.WHITE), 0, 11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new CustomTypefaceSpan("",Utilities.getFontNeoGramExtended_DemiBoldItalic(),getActivity().getResources()
				.getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((MainActivity)getActivity()).toolbar.setTitle(wordtoSpan);
		// The index is saved to preferences before playback starts. An index outside the list
		// makes get throw here.
		if (currentSongIndex != -1) {
			GlobalSingleton.getGlobalSingleton().pref
					.setCurrentSongIndex(currentSongIndex);
			playSong(this.songList.get(currentSongIndex));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View player = inflater.inflate(R.layout.player,null);
		setHasOptionsMenu(true);
		((MainActivity)getActivity()).refreshMiniMusicIsVisible(false);
		// Restores the play state saved in preferences so the play button icon can match a service
		// that is already playing.
		isMusicPlaying = GlobalSingleton.getGlobalSingleton().pref
				.getIsMusicPlaying();
		songList = null;
		Log.e("isBound", "" + isBound);
		songList = new ArrayList<>();
		btnPlay = (ImageView) player.findViewById(R.id.btnPlay);
		btnPlay.setBackgroundColor(getActivity().getResources().getColor(
				android.R.color.transparent));
		musicImage = (ImageView) player.findViewById(R.id.music_image);
		animationSlideIn = AnimationUtils.loadAnimation(
				GlobalSingleton.getGlobalSingleton().baseActivity,
				R.anim.slidein);
		btnNext = (ImageButton) player.findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) player.findViewById(R.id.btnPrevious);
		btnRepeat = (ImageButton) player.findViewById(R.id.btnRepeat);
		btnShuffle = (ImageButton) player.findViewById(R.id.btnShuffle);
		songProgressBar = (DiscreteSeekBar) player
				.findViewById(R.id.songProgressBar);

		songCurrentDurationLabel = (TextView) player
				.findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) player
				.findViewById(R.id.songTotalDurationLabel);
		songCurrentDurationLabel.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
		songTotalDurationLabel.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());

		songManager = new SongsManager();
		utils = new Utilities();

		songProgressBar.setOnProgressChangeListener(this);
		Intent intent;
		// With no arguments the screen reopens the song last stored in the database and finds its
		// position in the full list by id.
		if (getArguments() == null) {
			songList = GlobalSingleton.getGlobalSingleton().dbHelper
					.getAllSongs();
			MusicRetriever.Item item = GlobalSingleton.getGlobalSingleton().dbHelper
					.getCurrentSong();
			Log.e("getCurrentSong  =", "" + item);
			Log.e("item id   =", "" + item.getId());
			// The counter rises before each comparison. Example: ids [7, 3, 9] with current id 9
			// give index 0, 1, 2 and currentSongIndex 2. If no id matches, the loop never breaks
			// and currentSongIndex keeps its value, which is -1 on a fresh instance.
			int index = -1;
			for (MusicRetriever.Item item1 : songList) {
				Log.e("item1 id   =", "" + item1.getId());
				index = index + 1;
				if (item.getId() == item1.getId()) {
					currentSongIndex = index;
					Log.e("currentSongIndex", "" + currentSongIndex);
					break;
				}
			}
			Log.e("currentSongIndex after", "" + currentSongIndex);
				// Only binds here, without starting or sending an action, so the song already
				// playing is left alone. onServiceConnected then starts the polling.
				intent = new Intent(getActivity(), MusicPlayerService.class);
				GlobalSingleton.getGlobalSingleton().baseActivity
						.bindService(intent, myConnection,
								Context.BIND_AUTO_CREATE);

			if (isMusicPlaying) {
				btnPlay.setImageResource(R.mipmap.pause_button);
			}
			Log.e("songlist", "" + songList);
			Spannable wordtoSpan = new SpannableString("Now Playing  ("+item.getTitle()+")");
			wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_ExtraBold(),Color.WHITE), 0, 11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new CustomTypefaceSpan("",Utilities.getFontNeoGramExtended_DemiBoldItalic(),getActivity().getResources()
					.getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((MainActivity)getActivity()).toolbar.setTitle(wordtoSpan);
			try {
				// Any failure while loading the cover is printed and the image view is left as it
				// is.
				musicImage.setImageBitmap(item.getBitmap());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Bundle.getInt returns 0 when the key is missing, so a bundle without "songIndex"
			// starts at the first song.
			currentSongIndex = getArguments().getInt("songIndex");
			// The source is chosen by which marker string is present, tested in the order
			// songlist, playlist, genres, with any other arguments falling back to the whole
			// library.
			if (getArguments().getString("songlist") != null
					&& getArguments().getString("songlist")
							.equalsIgnoreCase("songlist")) {
				String album = getArguments().getString("album");
				isSongListPassedFromOtherFragment = false;
				mRetriever = new MusicRetriever(
						GlobalSingleton.getGlobalSingleton().baseActivity
								.getContentResolver());
				// A null album becomes an empty string and any other album is trimmed. This
				// fragment is passed as the listener whose onMusicRetrieverPrepared receives the
				// finished list.
				new PrepareAlbumSongRetrieverTask(mRetriever, this)
						.execute(new String[] { album != null ? album.trim()
								: ""
						});
			} else if (getArguments().getString("playlist") != null
					&& getArguments().getString("playlist").equalsIgnoreCase(
							"playlist")) {
				// The list arrives ready-made, so the prepared callback is called directly and
				// synchronously instead of through a task.
				isSongListPassedFromOtherFragment = true;
				songList = getArguments().getParcelableArrayList("musiclist");
				currentSongIndex = getArguments().getInt("songIndex");
				onMusicRetrieverPrepared();
			} else if (getArguments().getString("genres") != null
					&& getArguments().getString("genres").equalsIgnoreCase(
							"genres")) {
				isSongListPassedFromOtherFragment = true;
				songList = getArguments().getParcelableArrayList("musiclist");
				currentSongIndex = getArguments().getInt("songIndex");
				onMusicRetrieverPrepared();
			}

			else {
				isSongListPassedFromOtherFragment = false;
				mRetriever = new MusicRetriever(
						GlobalSingleton.getGlobalSingleton().baseActivity
								.getContentResolver());
				new PrepareMusicRetrieverTask(mRetriever, this)
						.execute(new Void[0]);
			}
		}
		// Both branches send the same toggle action, so the service decides whether to pause or
		// resume. The fragment only flips its own flag, its icon and the saved preference. Pausing
		// stops the polling and resuming restarts it.
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isMusicPlaying) {
					// Pause song
					btnPlay.setImageResource(R.mipmap.play_button);
					Intent intent = new Intent(getActivity(),
							MusicPlayerService.class);
					intent.setAction("com.fennenor.musify.action.TOGGLE_PLAYBACK");
					GlobalSingleton.getGlobalSingleton().baseActivity
							.startService(intent);
					GlobalSingleton.getGlobalSingleton().baseActivity
							.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
					isMusicPlaying = false;
					GlobalSingleton.getGlobalSingleton().pref
							.setIsMusicPlaying(isMusicPlaying);
					mHandler.removeCallbacks(mUpdateTimeTask);
				} else {
					// Resume song
					btnPlay.setImageResource(R.mipmap.pause_button);
					Intent intent = new Intent(getActivity(),
							MusicPlayerService.class);
					intent.setAction("com.fennenor.musify.action.TOGGLE_PLAYBACK");
					GlobalSingleton.getGlobalSingleton().baseActivity
							.startService(intent);
					GlobalSingleton.getGlobalSingleton().baseActivity
							.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
					isMusicPlaying = true;
					GlobalSingleton.getGlobalSingleton().pref
							.setIsMusicPlaying(true);
					updateProgressBar();
				}
			}
		});

		/**
		 * Next button click event: plays the next song, wrapping around to
		 * the first one
		 * */
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check if next song is there or not
				if (currentSongIndex < (songList.size() - 1)) {
					// Cancels any pending cover update from the previous song. playSong then
					// schedules a new one.
					stoptimertask();
					playSong(songList.get(currentSongIndex + 1));
					currentSongIndex = currentSongIndex + 1;
				} else {
					// play first song
					stoptimertask();
					playSong(songList.get(0));
					currentSongIndex = 0;
				}

			}
		});

		/**
		 * Previous button click event: plays the previous song, wrapping
		 * around to the last one
		 * */
		btnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// check if previous song is there or not
				if (currentSongIndex > 0) {
					stoptimertask();
					playSong(songList.get(currentSongIndex - 1));
					currentSongIndex = currentSongIndex - 1;
				} else {
					// play last song
					stoptimertask();
					playSong(songList.get(songList.size() - 1));
					currentSongIndex = songList.size() - 1;
				}

			}
		});

		/**
		 * Button Click event for Repeat button Toggles the repeat flag
		 * */
		btnRepeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Repeat and shuffle exclude each other. Turning one on clears the other, while
				// turning one off leaves the other unchanged.
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getActivity(), "Repeat is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getActivity(), "Repeat is ON",
							Toast.LENGTH_SHORT).show();
					// make shuffle to false
					isShuffle = false;
				}
			}
		});

		/**
		 * Button Click event for Shuffle button Toggles the shuffle flag
		 * */
		btnShuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isShuffle) {
					isShuffle = false;
					Toast.makeText(getActivity(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					// make shuffle to true
					isShuffle = true;
					Toast.makeText(getActivity(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
					// make repeat to false
					isRepeat = false;
				}
			}
		});
return player;
	}

	/**
	 * Function to play a song
	 * 
	 * @param item
	 *            - song to play
	 * */
	public void playSong(MusicRetriever.Item item) {
		// Play song
		isMusicPlaying = true;
		GlobalSingleton.getGlobalSingleton().pref
				.setIsMusicPlaying(isMusicPlaying);
		try {
			Intent intent = new Intent(getActivity(), MusicPlayerService.class);
			intent.setAction("com.fennenor.musify.action.URL");
			Uri uri = item.getURI();
			GlobalSingleton.getGlobalSingleton().pref.setPrefAvailable();
			intent.setData(uri);
			intent.putExtra(
					"song_title",
					(item.getTitle() == null) ? "unknown title" : item
							.getTitle());
			intent.putExtra("coverpath", item
					.getCoverPath().toString());
			intent.putExtra("album", item.getAlbum());
			GlobalSingleton.getGlobalSingleton().baseActivity
					.startService(intent);
			GlobalSingleton.getGlobalSingleton().baseActivity
					.bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
			// Displaying Song title
			String songTitle = item.getTitle();
			intent.putExtra("song_title", songTitle);
			this.songTitle = songTitle;
			Spannable wordtoSpan = new SpannableString("Now Playing  ("+songTitle+")");
			wordtoSpan.setSpan(new CustomTypefaceSpan("", Utilities.getFontNeoGramExtended_ExtraBold(),Color.WHITE), 0, 11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			wordtoSpan.setSpan(new CustomTypefaceSpan("",Utilities.getFontNeoGramExtended_DemiBoldItalic(),getActivity().getResources()
					.getColor(R.color.tab_strip_color)), 11, wordtoSpan.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Toolbar toolbar = GlobalSingleton.getGlobalSingleton().toolbar;
			// find the number of children in the toolbar
			int noOfChild = toolbar.getChildCount();

			toolbar.canScrollHorizontally(1);

			// Only the first child is moved. It starts 300 px above its place and, after a 900 ms
			// delay, slides back over 1000 ms, so it settles about 1.9 s after this call.
			for (int ic = 0; ic < noOfChild; ++ic) {
				if(ic==0) {
					   View view = toolbar.getChildAt(ic);

					   // move the first child up, then slide it back into place
					   view.setTranslationY(-300);
					   view.animate().setStartDelay(900).setDuration(1000).translationY(0);
				  }
				}

			((MainActivity)getActivity()).toolbar.setTitle(wordtoSpan);
			// The inherited screenTitle gets the plain text without spans, for example "Now
			// Playing  (Song)".
			screenTitle = wordtoSpan.toString();
			item.getCoverPath().toString();
			// The cover bitmap is applied about two seconds later by the timer task, not at once.
			startTimer(item.getBitmap());
			// Changing Button Image to pause image
			btnPlay.setImageResource(R.mipmap.pause_button);
			GlobalSingleton.getGlobalSingleton().dbHelper
					.insertCurrentSong(item);
			// A maximum of 100 gives the bar the 0..100 range that the polling runnable's progress
			// value is written into.
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Posts a single run. The runnable then reposts itself every 100 ms for as long as it
		// stays bound.
		mHandler.postDelayed(mUpdateTimeTask, 100); // updating after 0.1 sec
	}

	/**
	 * Periodically updates the duration labels and the seekbar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			try {
				// When not bound the runnable does not repost, so polling stops until
				// updateProgressBar is called again, for example from onServiceConnected.
				if (isBound) {
					long totalDuration = myService.getDuration();
					long currentDuration = myService.getCurrentPosition();

					// Displaying Total Duration time
					songTotalDurationLabel.setText(""
							+ utils.milliSecondsToTimer(totalDuration));
					// Displaying time completed playing
					songCurrentDurationLabel.setText(""
							+ utils.milliSecondsToTimer(currentDuration));

					// Updating progress bar
					int progress = utils.getProgressPercentage(
							currentDuration, totalDuration);
					songProgressBar.setProgress(progress);

					// Running this thread after 100 milliseconds
					mHandler.postDelayed(this, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// broadcast receiver..
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			if (message != null && message.equalsIgnoreCase("completion")) { // if song completed
				// check for repeat is ON or OFF
				if (isRepeat) {
					// repeat is on play same song again
					playSong(songList.get(currentSongIndex));
				} else if (isShuffle) {
					// shuffle is on - play a random song
					Random rand = new Random();
					// nextInt(size) gives 0..size-1. For example, 5 songs give 0..4, and the
					// current song can be picked again.
					currentSongIndex = rand
							.nextInt((songList.size() - 1 - 0 + 1) + 0);
					playSong(songList.get(currentSongIndex));
				} else {
					// no repeat or shuffle ON - play next song
					if (currentSongIndex < (songList.size() - 1)) {
						// The new song is played before the index moves forward, so a failure
						// inside playSong, which it catches itself, still advances the index.
						playSong(songList.get(currentSongIndex + 1));
						currentSongIndex = currentSongIndex + 1;
					} else {
						// play first song
						playSong(songList.get(0));
						currentSongIndex = 0;
					}
				}
			}
			Log.d("receiver", "Got message: " + message);
		}
	};

	/**
	 * When song ends then the control reaches here
	 * */
	@Override
	public void onCompletion(MediaPlayer mp) {

		// check for repeat is ON or OFF
		if (isRepeat) {
			// repeat is on play same song again
			playSong(songList.get(currentSongIndex));
		} else if (isShuffle) {
			// shuffle is on - play a random song
			Random rand = new Random();
			currentSongIndex = rand
					.nextInt((songList.size() - 1 - 0 + 1) + 0);
			playSong(songList.get(currentSongIndex));
		} else {
			// no repeat or shuffle ON - play next song
			if (currentSongIndex < (songList.size() - 1)) {
				playSong(songList.get(currentSongIndex + 1));
				currentSongIndex = currentSongIndex + 1;
			} else {
				// play first song
				playSong(songList.get(0));
				currentSongIndex = 0;
			}
		}
	}

	@Override
	public void onResume() {
		// Register mMessageReceiver to receive messages.
		super.onResume();
		// The receiver is registered only while the fragment is resumed, so completions that
		// arrive while it is paused are not handled here.
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mMessageReceiver,
						new IntentFilter("my-event"));
	}

	@Override
	public void onPause() {
		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		super.onPause();
	}

	private ServiceConnection myConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast works only for the service's own local binder, which means an in-process
			// binding.
			MusicPlayerService.MyLocalBinder binder = (MusicPlayerService.MyLocalBinder) service;
			myService = binder.getService();
			isBound = true;
			// Starts polling as soon as the service can be queried.
			updateProgressBar();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Blocks seeking, and polling stops on its next run.
			isBound = false;
		}
	};

	@Override
	public void onStart() {
		super.onStart();

	}

	/* Called when the Seekbar value is changed by the user. */
	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/* Called when user starts moving the Seekbar */
	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
		// Stops polling while the user drags, so timed updates do not overwrite the thumb
		// position.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/* Called when user stops moving the Seekbar */
	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// This needs a bound service. If the user scrubs before the connection arrives, there is
		// nothing to seek yet.
		if (!isBound)
			return;
		int totalDuration = myService.getDuration();
		// Converts the bar value back to a position in milliseconds against the service's current
		// duration.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		// forward or backward to certain seconds
		myService.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}

	@Override
	public void refreshLayout() {
		// Applies the icons and seek-bar colours for themes 0 and 1; any other theme leaves the
		// views unchanged. The null checks let it run before onCreateView has found the views.
		switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
		case 0:
			if(btnRepeat!=null && btnShuffle!=null){
				btnRepeat.setImageDrawable(getResources().getDrawable(
						R.mipmap.repeat_btn));
				btnShuffle.setImageDrawable(getResources().getDrawable(
						R.mipmap.suffle_btn));
			}
			if(songProgressBar!=null){
				songProgressBar.setScrubberColor(getResources().getColor(
						R.color.seekbar_color));
				songProgressBar.setThumbColor(getResources()
						.getColor(R.color.seekbar_color),
						getResources().getColor(R.color.seekbar_color));
			}
			break;
		case 1:
			if(btnRepeat!=null && btnShuffle!=null){
				btnRepeat.setImageDrawable(getResources().getDrawable(
						R.mipmap.repeat_btn_theme_2));
				btnShuffle.setImageDrawable(getResources().getDrawable(
						R.mipmap.suffle_btn_theme_2));
			}
			if(songProgressBar!=null){
				songProgressBar.setScrubberColor(getResources().getColor(
						R.color.tab_strip_color_theme2));
				songProgressBar.setThumbColor(
						getResources().getColor(
								R.color.tab_strip_color_theme2),
						getResources().getColor(
								R.color.tab_strip_color_theme2));
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Each call cancels the Timer of the song before and makes a new one.
	 */
	public void startTimer(Bitmap bitmap) {
		// stop the timer of the song before, then set a new Timer
		stoptimertask();
		timer = new Timer();

		// initialize the TimerTask's job
		initializeTimerTask(bitmap);

		// run the TimerTask once after 2000ms
		timer.schedule(timerTask, 2000);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why startTimer makes a new one.
	 * Setting it to null makes a second call do nothing.
	 */
	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void initializeTimerTask(
			final Bitmap bitmap1) {

		// The Timer runs on its own thread, so the view work is posted to the UI thread.
		timerTask = new TimerTask() {
			public void run() {
				final Bitmap bitmap = bitmap1;
				GlobalSingleton.getGlobalSingleton().baseActivity
						.runOnUiThread(new Runnable() {
							public void run() {
								try {

									Animation rotation = AnimationUtils
											.loadAnimation(
													GlobalSingleton
															.getGlobalSingleton().baseActivity,
													R.anim.alpha);
									// The centre pixel of a 200 x 100 bitmap is (100, 50). A null
									// bitmap throws here, which is caught and printed, so the
									// image is not replaced.
									if (musicImage != null) {
										musicImage.startAnimation(rotation);
										// use the colour at the centre of the cover as background
										int touchedRGB = bitmap.getPixel(
												bitmap.getWidth() / 2,
												bitmap.getHeight() / 2);
										if (background1 != null) {
											background1
													.setBackgroundColor(touchedRGB);
										}
										musicImage.setImageBitmap(bitmap);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
			}
		};
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by other fragments before inflating the default menu, so the menu
		// does not pile up duplicates.
		menu.clear();
		super.onCreateOptionsMenu(menu,inflater);
		inflater.inflate(R.menu.menu_default, menu);
}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The poller and the binding end with the screen; unbinding throws when no bind was
		// made yet.
		mHandler.removeCallbacks(mUpdateTimeTask);
		try {
			// Unbinds through the hosting activity.
			getActivity().unbindService(myConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
