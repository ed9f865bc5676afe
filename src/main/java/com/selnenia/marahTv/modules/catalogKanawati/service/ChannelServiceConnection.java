/*
 * Connects a UI play button to ChannelDetailsService. startService both starts the service in the
 * foreground and binds to it; once bound, this object listens to the player and registers as the
 * service's teardown callback. The button toggles pause and play through the bound AudioService,
 * or starts the service with the last URL when nothing is bound. Player events keep the button
 * icon in step with playWhenReady, and onServiceDestroyed detaches and unbinds so a later start
 * binds anew.
 */
package com.selnenia.marahTv.modules.catalogKanawati.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selnenia.marahTv.R;
import com.google.android.exoplayer2.Player;

public class ChannelServiceConnection implements Player.EventListener, AudioService.Callback {

    private AudioService audioService;
    private ServiceConnection serviceConnection;
    private ImageView playBtn = null ;
    private String url;
    private Context context;

    /**
     * A click before any startService call reaches startService with a null url and the clicked
     * view's context.
     */
    public void setPlayBtn(ImageView playBtn) {
        this.playBtn = playBtn;
        this.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioService != null) {
                    Boolean playerRunning = audioService.getAudioHelper().isPlayerRunning();
                    // A null Boolean from the helper means the state is unknown, and the click
                    // then does nothing.
                    if (playerRunning != null) {
                        if (playerRunning) {
                            audioService.onPause();
                            playBtn.setImageResource(R.drawable.play_btn);
                        } else {
                            audioService.onPlay();
                            playBtn.setImageResource(R.drawable.pause_btn);
                        }
                    }
                } else {
                    Log.d("Service", "ChannelService starting service from onClick playbutton");
                    startService(url, view.getContext());
                }
            }
        });
    }

    /**
     * One connection object is created lazily and reused, so unbindService receives the same
     * instance that bindService was given.
     */
    private ServiceConnection getServiceConnection() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // Only this service's binder is accepted; any other binder leaves audioService
                    // null.
                    if (iBinder instanceof ChannelDetailsService.MyBinder) {
                        audioService = ((ChannelDetailsService.MyBinder) iBinder).getAudioService();
                        audioService.getAudioHelper().addListener(ChannelServiceConnection.this);
                        audioService.setCallback(ChannelServiceConnection.this);
                    }
                    Log.d("service", "ChannelServiceConnection onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    onServiceDestroyed();
                    Log.d("service", "ChannelServiceConnection onServiceDisconnected");
                }
            };
        }
        return serviceConnection;
    }

    public void startService(String audioUrl, Context context) {
        Log.d("Service", "ChannelService starting service");
        this.url = audioUrl;
        this.context = context;
        Intent intent = new Intent(context, ChannelDetailsService.class);
        intent.putExtra(ChannelDetailsService.KEY_URL, audioUrl);
        intent.putExtra(ChannelDetailsService.ACTION, ChannelDetailsService.ACTION_START);
        // Starting before binding keeps the service alive after unbinding, whereas
        // BIND_AUTO_CREATE alone would tie its life to this binding. The icon switches to pause at
        // once, before playback is confirmed.
        ContextCompat.startForegroundService(context, intent);
        context.bindService(intent, getServiceConnection(), Context.BIND_AUTO_CREATE);
        if (playBtn != null) playBtn.setImageResource(R.drawable.pause_btn);
    }

    public AudioHelper getAudioHelper() {
        return audioService == null ? null : audioService.getAudioHelper();
    }

    private void onPlayClicked(){

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playBtn == null) return;
        // The icon follows the requested state rather than playbackState, so buffering still shows
        // pause.
        if (playWhenReady) {
            playBtn.setImageResource(R.drawable.pause_btn);
        } else {
            playBtn.setImageResource(R.drawable.play_btn);
        }
    }

    @Override
    public void onServiceDestroyed() {
        // Detaches from the helper so its player events no longer change the button.
        if(audioService != null) audioService.getAudioHelper().removeListener(this);
        audioService = null;
        // Unbinds from the context that bound, since bindings are tracked per context. Clearing
        // the connection lets the next startService bind afresh.
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
    }
}
