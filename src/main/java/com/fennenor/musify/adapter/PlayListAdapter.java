/*
 * Shows the user's playlists as coloured cards and opens a playlist's songs when one is tapped.
 * Cards are tinted by theme when created, but every bind paints a new random colour over that. A
 * tap looks up the playlist's songs by name through the MusicRetriever given to the constructor.
 * Those songs go in a Bundle to a new PlayListDetail fragment, which the activity held by
 * GlobalSingleton adds to the back stack.
 */
package com.fennenor.musify.adapter;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenor.musicplayer.R;
import com.fennenor.musify.MainActivity;
import com.fennenor.musicplayer.bean.Playlist;
import com.fennenor.musify.common.GlobalSingleton;
import com.fennenor.musicplayer.musicutil.MusicRetriever;
import com.fennenor.musicplayer.ui.fragments.PlayListDetail;
import com.fennenor.musicplayer.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter   extends RecyclerView.Adapter<PlayListAdapter.AlbumViewHolder> {

    private List<Playlist> playList = null;
    /**
     * Queried on every tap, so a playlist's songs are read fresh each time rather than cached in
     * the adapter.
     */
    private MusicRetriever mRetriever;
    public PlayListAdapter(List<Playlist>playList,MusicRetriever mRetriever){
        this.playList = playList;
        this.mRetriever = mRetriever;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the genres row layout; its album_name view shows the playlist name here.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_genres_list, viewGroup, false);

        try {
            CardView cv = (CardView) v.findViewById(R.id.card_view);
            if (cv != null) {
                // Theme 0 or 1 picks an action bar colour, and other values keep the layout
                // colour, though the bind step repaints the card anyway.
                switch (GlobalSingleton.getGlobalSingleton().pref.getSelectedTheme()) {
                    case 0:
                        cv.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color));
                        break;
                    case 1:
                        cv.setCardBackgroundColor(GlobalSingleton.getGlobalSingleton().baseActivity.getResources().getColor(R.color.action_bar_color_theme_2));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder albumViewHolder, int i) {

        final Playlist item = playList.get(i);
        albumViewHolder.playListName.setText(item.getName());
        albumViewHolder.playListName.setTypeface(Utilities.getFontNeoGramExtended_DemiBoldItalic());
        // A new random colour on each bind, so a card scrolled away and back can come back in
        // another colour.
        int color = Utilities.getRandomColor();
        albumViewHolder.cv.setCardBackgroundColor(color);

        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                   // The lookup runs on the main thread at tap time, and the result travels to the
                   // detail fragment under the playlistsongs key.
                   ArrayList<MusicRetriever.Item> songs = mRetriever.getSongsByPlaylist(item.getName());
                   PlayListDetail playListDetailFragment = new PlayListDetail();
                   Bundle song_bundle = new Bundle();
                   song_bundle.putParcelableArrayList("playlistsongs", songs);
                   playListDetailFragment.setArguments(song_bundle);
                   ((MainActivity) GlobalSingleton.getGlobalSingleton().baseActivity).addFragmentwithbackstack(playListDetailFragment);
               }catch (Exception e){
                   // Also reached when the activity in GlobalSingleton is not a MainActivity and
                   // the cast throws; the tap then does nothing visible.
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
     * Holds a playlist row: the text view for its name and the card that gets the random colour.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder{

        TextView playListName;
        CardView cv;

        AlbumViewHolder(View itemView){
            super(itemView);
            playListName = (TextView)itemView.findViewById(R.id.album_name);
            cv = (CardView)itemView.findViewById(R.id.card_view);
        }
    }
}
