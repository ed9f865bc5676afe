/*
 * Contract a bound client uses to reach the player, pause or resume it, and hear when the service
 * is torn down.
 */
package com.selnenia.marahTv.modules.catalogKanawati.service;

public interface AudioService {
    AudioHelper getAudioHelper();

    void onPause();

    void onPlay();

    void setCallback(AudioService.Callback callback);

    interface Callback {
        void onServiceDestroyed();
    }
}
