package com.brinozo.conmoncore.utils;

import android.content.Context;
import android.media.MediaPlayer;

public final class PlayVoice {

    /**
     * Plays a raw sound once and frees the player when it ends. A sound that cannot be opened is
     * skipped (MediaPlayer.create returns null).
     */
    public static void playVoice(Context context, int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
