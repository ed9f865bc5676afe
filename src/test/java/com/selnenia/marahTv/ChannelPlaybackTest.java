/*
 * Checks channel playback end to end under Robolectric. A loopback server serves a half-second WAV
 * at the channel URL's path. ChannelDetailsService's binder is registered for binds, MainActivity
 * is created, and the start intent it queued is delivered by hand with startId 1. Later intents
 * from the notification go in with startId 2. Each test then checks the player, notification 1 and
 * its first action, the foreground state and the play button's drawable.
 */
package com.selnenia.marahTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.resultRecyclerViewAdapter.PoetryResultRecyclerViewAdapter;
import com.selnenia.marahTv.modules.catalogKanawati.service.AudioHelper;
import com.selnenia.marahTv.modules.catalogKanawati.service.ChannelDetailsService;
import com.selnenia.marahTv.modules.catalogKanawati.service.ChannelServiceConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

/**
 * MainActivity starts and binds ChannelDetailsService, which plays the channel served
 * on loopback and keeps its notification and the play button in step.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlaybackTest {

    /**
     * Robolectric's application, which records started services, bindings and notifications for
     * the shadow queries below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;
    /**
     * The controllers and playBtn are set only by launch or prepareService, so each test calls one
     * of them first.
     */
    private ActivityController<MainActivity> activity;
    private ServiceController<ChannelDetailsService> service;
    private ImageView playBtn;

    @Before
    public void setUp() throws Exception {
        // The map key has to match the channel URL's path: the first test expects "/channel.wav"
        // to be the first request.
        server = new LoopbackServer(app.getString(R.string.channel_url),
                Collections.singletonMap("/channel.wav", wav()));
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no server outlives its test.
        server.stop();
    }

    /** Half a second of 16-bit mono PCM silence. */
    private static byte[] wav() {
        // bytes = rate gives 8000 data bytes, which is 4000 two-byte samples at 8000 Hz, or half a
        // second.
        int rate = 8000, bytes = rate;
        // 44 bytes of header come before the data; allocate zero-fills, so the samples are
        // silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 + 8000 = 8036 (file length minus 8). The fmt chunk is 16 bytes: format 1
        // (PCM), 1 channel, 8000 Hz, byte rate 8000 * 2 = 16000, block align 2, 16 bits. The data
        // chunk is 8000 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes);
        return wav.array();
    }

    /** Creates the service and makes its binder the answer to a bind. */
    private void prepareService() {
        // create runs only onCreate; onBind(null) is called directly to get the binder that
        // clients should receive.
        service = Robolectric.buildService(ChannelDetailsService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChannelDetailsService.class), service.get().onBind(null));
    }

    /**
     * Opens MainActivity with the service's binder ready for its bind, then runs the start it asks
     * for, which delivers the bind.
     */
    private Intent launch() {
        // The binder is registered before the activity exists, so a bind made at any point of the
        // launch finds it.
        prepareService();
        activity = Robolectric.buildActivity(MainActivity.class).create();
        // Robolectric records startService instead of running it; this is the intent
        // MainActivity's onCreate queued.
        Intent start = shadowOf(app).getNextStartedService();
        service.withIntent(start).startCommand(0, 1);
        activity.start().resume().visible();
        playBtn = activity.get().findViewById(R.id.playBtn);
        return start;
    }

    private SimpleExoPlayer player() {
        return service.get().getAudioHelper().getPlayer();
    }

    private Notification notification() {
        // Id 1 is also the id the service passes to startForeground, as the first test asserts.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    private String action() {
        // The title is "Pause" while playing and "Play" while paused.
        return notification().actions[0].title.toString();
    }

    private int shownIcon() {
        // Compares by the resource the drawable was built from, either pause_btn or play_btn.
        return shadowOf(playBtn.getDrawable()).getCreatedFromResId();
    }

    /** Sends the intent that a tap on the notification's action or a swipe would send. */
    private void send(PendingIntent pendingIntent) {
        // Robolectric keeps the intent a PendingIntent wraps; replaying it as a start command is
        // how the tap or swipe reaches the service here.
        service.withIntent(shadowOf(pendingIntent).getSavedIntent()).startCommand(0, 2);
    }

    @Test
    public void playsTheChannelInTheForeground() throws Exception {
        Intent start = launch();
        assertEquals(ChannelDetailsService.ACTION_START, start.getStringExtra(ChannelDetailsService.ACTION));
        assertEquals(app.getString(R.string.channel_url), start.getStringExtra(ChannelDetailsService.KEY_URL));
        RecyclerView results = activity.get().findViewById(R.id.rvResults);
        assertTrue(results.getAdapter() instanceof PoetryResultRecyclerViewAdapter);

        // The half-second clip reaches STATE_ENDED once fetched and played, which proves the
        // loopback request happened.
        LoopbackServer.waitFor(() -> player().getPlaybackState() == Player.STATE_ENDED);
        assertEquals("/channel.wav", server.requested.get(0));
        // playWhenReady stays true at the end of the clip, so the notification still offers
        // "Pause".
        assertTrue(player().getPlayWhenReady());
        assertEquals(app.getString(R.string.mara7),
                notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pause", action());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(R.drawable.pause_btn, shownIcon());

        // The bound client listens to the player: a pause from elsewhere shows the play icon.
        service.get().getAudioHelper().onPause();
        // This waits instead of asserting at once, as do the other checks that follow player
        // events.
        LoopbackServer.waitFor(() -> shownIcon() == R.drawable.play_btn);
    }

    @Test
    public void secondStartKeepsTheUrlAndResumes() throws Exception {
        launch();
        AudioHelper helper = service.get().getAudioHelper();
        // The pause before the second start shows that ACTION_START also resumes a paused helper.
        helper.onPause();
        Intent again = new Intent(app, ChannelDetailsService.class)
                .putExtra(ChannelDetailsService.ACTION, ChannelDetailsService.ACTION_START)
                .putExtra(ChannelDetailsService.KEY_URL, "http://localhost:1/other.wav");
        service.withIntent(again).startCommand(0, 2);
        assertSame(helper, service.get().getAudioHelper());
        assertTrue(helper.isPlayerRunning());
        assertEquals(Uri.parse(app.getString(R.string.channel_url)),
                player().getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void notificationPausesAndPlays() throws Exception {
        launch();
        // While playing, the first action pauses; pausing also leaves the foreground, and resuming
        // enters it again.
        send(notification().actions[0].actionIntent);
        assertFalse(player().getPlayWhenReady());
        assertEquals("Play", action());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        send(notification().actions[0].actionIntent);
        assertTrue(player().getPlayWhenReady());
        assertEquals("Pause", action());
        assertFalse(shadowOf(service.get()).isForegroundStopped());

        // Player events from elsewhere keep the notification in step.
        player().setPlayWhenReady(false);
        LoopbackServer.waitFor(() -> action().equals("Play"));
        player().setPlayWhenReady(true);
        LoopbackServer.waitFor(() -> action().equals("Pause"));
    }

    @Test
    public void swipeStopsTheServiceAndTheButtonStartsItAgain() throws Exception {
        launch();
        AudioHelper helper = service.get().getAudioHelper();
        SimpleExoPlayer player = helper.getPlayer();
        // deleteIntent is what a swipe sends: it unbinds the single client and calls stopSelf.
        send(notification().deleteIntent);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Robolectric only records stopSelf, so the test destroys the service itself before
        // checking that the player went idle.
        service.destroy();
        assertFalse(player.getPlayWhenReady());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        // Nothing is bound now: a click starts the service again with the last URL.
        shadowOf(app).clearStartedServices();
        playBtn.performClick();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(ChannelDetailsService.ACTION_START, restart.getStringExtra(ChannelDetailsService.ACTION));
        assertEquals(app.getString(R.string.channel_url), restart.getStringExtra(ChannelDetailsService.KEY_URL));
    }

    @Test
    public void swipeUnbindsAClientWithoutAButton() {
        // The same connection without a button and with the application as context, to show a
        // swipe still unbinds it.
        prepareService();
        new ChannelServiceConnection().startService(app.getString(R.string.channel_url), app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Runs work posted to the main looper, such as the bind callback, before the swipe is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        send(notification().deleteIntent);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        launch();
        // One click pauses and updates both the icon and the notification action; a second click
        // resumes.
        playBtn.performClick();
        assertFalse(player().getPlayWhenReady());
        assertEquals(R.drawable.play_btn, shownIcon());
        assertEquals("Play", action());

        playBtn.performClick();
        assertTrue(player().getPlayWhenReady());
        assertEquals(R.drawable.pause_btn, shownIcon());
    }

    @Test
    public void notificationTapOpensMainActivity() {
        launch();
        // The content intent must be an activity intent aimed at MainActivity.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification().contentIntent).isActivityIntent());
        assertEquals(new ComponentName(app, MainActivity.class), open.getComponent());
    }
}
