/*
 * Turns system audio broadcasts into playback commands. When headphones are unplugged, it shows a
 * toast and asks MusicPlayerService to pause. For media button presses it acts only on key-down
 * events, mapping the play/pause, play, pause and stop keys to service actions. The next and
 * previous keys become ButtonReceiver broadcasts with ids 3 and 4. Other keys and actions are
 * ignored.
 */
package com.fennenor.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennenor.musicplayer.myservices.MusicPlayerService;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // getAction is compared without a null check, so this receiver expects intents that carry
        // an action.
        if (intent.getAction().equals(
                android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // pause playback when the headphones are unplugged
            Toast.makeText(ctx,"Headphones disconnected.",Toast.LENGTH_SHORT).show();
            // Headphones being unplugged sends a PAUSE intent to the service.
            ctx.startService(new Intent("com.fennenor.music.player.pro.action.PAUSE").setClass(ctx, MusicPlayerService.class));

        }else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // One press delivers a down event and an up event; handling only ACTION_DOWN keeps a
            // press from issuing two commands.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    // The headset hook button falls through to play/pause and toggles playback.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        ctx.startService(new Intent("com.fennenor.music.player.pro.action.TOGGLE_PLAYBACK").setClass(ctx, MusicPlayerService.class));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        ctx.startService(new Intent("com.fennenor.music.player.pro.action.PLAY").setClass(ctx, MusicPlayerService.class));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        ctx.startService(new Intent("com.fennenor.music.player.pro.action.PAUSE").setClass(ctx, MusicPlayerService.class));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        ctx.startService(new Intent("com.fennenor.music.player.pro.action.STOP").setClass(ctx, MusicPlayerService.class));
                        break;
                    // SKIP and REWIND play the stored index, so next and previous go through
                    // ButtonReceiver, which moves the index before it sends them.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        ctx.sendBroadcast(new Intent(ctx, ButtonReceiver.class).putExtra("notificationId", 3));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        ctx.sendBroadcast(new Intent(ctx, ButtonReceiver.class).putExtra("notificationId", 4));
                        break;
                    // Keys not listed above send no command.
                    default:
                        break;
                }
            }
        }
    }
}
