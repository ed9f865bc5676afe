/*
 * Plays audio from a URL through AudioHelper while keeping a media notification whose single
 * button toggles between pause and play. Notification buttons and dismissal send intents back to
 * this service, and onStartCommand dispatches them by the ACTION extra; bound clients reach the
 * same pause/play logic through MyBinder and the AudioService interface. ACTION_START must come
 * first, because pausing and resuming do nothing while audioHelper is null. The service registers
 * itself as a player listener, so playback state changes also rewrite the notification. A client's
 * Callback is told when the notification is dismissed.
 */
package com.selnenia.marahTv.modules.catalogKanawati.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selnenia.marahTv.MainActivity;
import com.selnenia.marahTv.R;
import com.google.android.exoplayer2.Player;

public class ChannelDetailsService extends Service implements Player.EventListener, AudioService {

    private final MyBinder myBinder = new MyBinder();
    private AudioHelper audioHelper;
    private String audioUrl;
    private AudioService.Callback callback;
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String KEY_URL = "KEY_URL";
    /**
     * Has the same value as ACTION_START, so an intent carrying either constant takes the start
     * branch.
     */
    public static final String ACTION_GET_URL = "ACTION_START";
    public static final String ACTION = "ACTION";
    public static final String ACTION_DELETE = "ACTION_DELETE";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_START = "ACTION_START";


    @Override
    public void onPause() {
        onPauseAudio();
    }

    @Override
    public void onPlay() {
        onResumeAudio();
    }

    @Override
    public AudioHelper getAudioHelper() {
        return audioHelper;
    }

    @Override
    public void setCallback(AudioService.Callback callback) {
        this.callback = callback;
    }

    public class MyBinder extends Binder {
        public AudioService getAudioService() {
            return ChannelDetailsService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getStringExtra(ACTION);

        Log.d("Service", "ChannelService onStartCommand action is " + action);
        // Actions not listed here fall through and change nothing.
        switch (action) {
            case (ACTION_START):
                startAudio(intent);
                break;
            case (ACTION_DELETE):
                // The client is told before the service stops, and the callback is cleared
                // afterwards so a later dismissal cannot reach it.
                if (callback != null) {
                    callback.onServiceDestroyed();
                }
                stopSelf();
                stopForeground(false);
                setCallback(null);
                break;
            case (ACTION_PAUSE):
                onPauseAudio();
                break;
            case (ACTION_PLAY):
                onResumeAudio();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void onPauseAudio() {
        if (audioHelper != null) {
            audioHelper.onPause();
            buildNotificationWithPlay();
            // Dropping foreground status while keeping the notification lets the user swipe it
            // away when paused, which fires the delete intent and thus ACTION_DELETE.
            stopForeground(false);
        }
    }

    private void onResumeAudio() {
        if (audioHelper != null) {
            audioHelper.onResume();
            buildNotificationWithPause();
        }
    }

    private void startAudio(Intent intent) {
        // The notification is posted and the service promoted to foreground before any player
        // exists.
        buildNotificationWithPause();
        // Once a helper exists, a later start ignores the intent's URL and only resumes a stopped
        // player.
        if (audioHelper != null) {
            Log.d("Service", "ChannelService startAudio audioHelper not null return");
            if (audioHelper.getPlayer() != null) {
                if (!audioHelper.isPlayerRunning()) {
                    audioHelper.onResume();
                }
            }
            return;
        }
        audioUrl = intent.getStringExtra(KEY_URL);
        audioHelper = new AudioHelper(audioUrl);
        // Registers this service so onPlayerStateChanged keeps the notification in sync with the
        // player.
        audioHelper.addListener(this);
    }

    private NotificationCompat.Builder notificationBuilderWithPause() {
        NotificationCompat.Builder notificationBuilder = notificationBuilder();
        notificationBuilder.addAction(R.drawable.ic_pause_black_24dp, "Pause", getPausePendingIntent());
        return notificationBuilder;
    }

    private NotificationCompat.Builder notificationBuilderWithPlay() {
        NotificationCompat.Builder notificationBuilder = notificationBuilder();
        notificationBuilder.addAction(R.drawable.ic_play_arrow_black_24dp, "Play", getPlayPendingIntent());
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder;
    }

    private NotificationCompat.Builder notificationBuilder() {
        Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.ic_launcher_round);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_img)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentTitle(getApplicationContext().getString(R.string.mara7))
                .setOnlyAlertOnce(true)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0))
                .setDeleteIntent(getDeleteIntent())
                .setContentIntent(contentIntent)
                .setLargeIcon(icon);
    }

    /**
     * Request code 1 keeps this PendingIntent separate from the pause/play ones, which use 0.
     */
    private PendingIntent getDeleteIntent() {
        Intent intent = new Intent(this, ChannelDetailsService.class);
        intent.putExtra(ACTION, ACTION_DELETE);
        intent.putExtra("DELETE", "DELETE");
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void notifyNotification(NotificationCompat.Builder notification) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        Notification buildedNotification = notification.build();
        // Posting and startForeground share id 1, so they update one notification rather than
        // showing two.
        notificationManager.notify(1, buildedNotification);
        startForeground(1, buildedNotification);
        Log.d("Service", "ChannelService notifyNotification start foreground is called");
    }

    private void buildNotificationWithPause() {
        notifyNotification(notificationBuilderWithPause());
    }

    private void buildNotificationWithPlay() {
        notifyNotification(notificationBuilderWithPlay());
    }

    private PendingIntent getPausePendingIntent() {
        Intent pauseIntent = new Intent(this, ChannelDetailsService.class);
        pauseIntent.putExtra(ACTION, ACTION_PAUSE);
        // Pause and play share request code 0 and differ only in extras, so FLAG_UPDATE_CURRENT
        // makes the latest one overwrite the action extra. This works because only one of the two
        // buttons is shown at a time.
        return PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPlayPendingIntent() {
        Intent playIntent = new Intent(this, ChannelDetailsService.class);
        playIntent.putExtra(ACTION, ACTION_PLAY);
        return PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O; onCreate runs this before any onStartCommand can
        // post to CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         if (audioHelper != null) {
             // The listener is removed before pausing, so state changes from that pause never
             // reach onPlayerStateChanged and repost the notification.
             audioHelper.removeListener(this);
             audioHelper.onPause();
             audioHelper.onDestroy();
         }
    }

    /**
     * Holds the last state shown in the notification, so only real transitions rebuild it. Because
     * it starts false, the first playWhenReady=true event does nothing, since startAudio already
     * posted the pause version.
     */
    private boolean isPlayerPaused = false;
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Repeated events with the same playWhenReady value are ignored, so the notification is
        // not reposted on every state change.
        if (playWhenReady && isPlayerPaused) {
            isPlayerPaused = false;
            buildNotificationWithPause();
        } else if (!playWhenReady && !isPlayerPaused) {
            isPlayerPaused = true;
            buildNotificationWithPlay();
            stopForeground(false);
        }
    }
}
