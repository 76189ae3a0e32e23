/*
 * Prepared-player callback reached through a PlaybackRunnable. When the view is unmuted it starts
 * the offset timer. When muted it zeroes the volume. In both cases it then starts playback.
 */
package com.prinevia.cleanexpert.main.view;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final PlaybackRunnable owner;

    PlayerPreparedListener(PlaybackRunnable owner) {
        this.owner = owner;
    }

    public void onPrepared(MediaPlayer player) {
        if (!this.owner.owner.muted) {
            this.owner.owner.startUpOffsetTimer();
        } else {
            this.owner.owner.mediaPlayer.setVolume(0.0F, 0.0F);
        }

        this.owner.owner.mediaPlayer.start();
    }
}
