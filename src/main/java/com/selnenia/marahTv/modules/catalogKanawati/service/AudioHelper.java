package com.selnenia.marahTv.modules.catalogKanawati.service;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.selnenia.marahTv.MarahTvApplication;

/**
 * Plays one audio URL with ExoPlayer, from the moment it is created until onDestroy releases it.
 */
public class AudioHelper {

    private SimpleExoPlayer player;

    public AudioHelper(String url) {
        player = new SimpleExoPlayer.Builder(MarahTvApplication.getContext()).build();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void addListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public void removeListener(Player.EventListener listener) {
        player.removeListener(listener);
    }

    public void onPause() {
        player.setPlayWhenReady(false);
    }

    public void onResume() {
        player.setPlayWhenReady(true);
    }

    public void onDestroy() {
        player.release();
        player = null;
    }

    /**
     * Null when there is no player; else whether it plays when ready.
     */
    public Boolean isPlayerRunning() {
        return player == null ? null : player.getPlayWhenReady();
    }
}
