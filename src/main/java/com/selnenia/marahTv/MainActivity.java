/*
 * Builds the main screen: a ChannelServiceConnection gets the play button and then starts the
 * service for the channel URL from resources, while the results list gets a vertical
 * LinearLayoutManager and a PoetryResultRecyclerViewAdapter that also holds the list itself.
 */
package com.selnenia.marahTv;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.resultRecyclerViewAdapter.PoetryResultRecyclerViewAdapter;
import com.selnenia.marahTv.modules.catalogKanawati.service.ChannelServiceConnection;

/**
 * Starts the channel's audio with the play button bound to it, and shows the poem results.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ChannelServiceConnection channelServiceConnection = new ChannelServiceConnection();
        // The button goes in before startService, so the icon can follow the player once the bind
        // arrives; ChannelPlaybackTest checks that this icon shows pause right after launch.
        channelServiceConnection.setPlayBtn(findViewById(R.id.playBtn));
        channelServiceConnection.startService(getString(R.string.channel_url), this);
        RecyclerView recyclerView = findViewById(R.id.rvResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PoetryResultRecyclerViewAdapter(this, recyclerView));
    }
}
