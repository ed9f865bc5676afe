/*
 * Checks the poem list on MainActivity. Messages are built with a title map under "Value", one
 * ChildMessage child and a sender image URL served on loopback. They are fed to the adapter
 * through updatePoem, add and addList. The list is laid out by hand, and the rows' texts, order
 * and sender image are read back.
 */
package com.selnenia.marahTv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.apps2you.b_catalogue_amuzica.model.ChildMessage;
import com.selnenia.marahTv.modules.catalogKanawati.adapters.Message;
import com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.resultRecyclerViewAdapter.PoetryResultRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The poem results on MainActivity's list, newest first, with the sender's image served on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PoetryResultsTest {

    /**
     * Has to be set before poem() is called, since each message takes it as the sender image.
     */
    private String imageUrl;

    /**
     * For "4" this gives sender "sender 4", title "title 4" and result "result 4", which is what
     * the rows are matched against.
     */
    private Message poem(String n) {
        return new Message("sender " + n, imageUrl,
                Collections.<String, Object>singletonMap("Value", "title " + n),
                Collections.<Object>singletonList(new ChildMessage("result " + n)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric does not lay out the list by itself; a fixed 480 by 1600 pass creates the rows,
     * and child 0 is the top row.
     */
    private static View layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(0);
    }

    @Test
    public void listsPoemsNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image uses the channel URL's scheme, host and port with the path replaced by
        // sender.png, so one loopback server can serve it.
        imageUrl = Uri.parse(app.getString(R.string.channel_url)).buildUpon().path("sender.png").toString();
        LoopbackServer server = new LoopbackServer(imageUrl, Collections.singletonMap("/sender.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/profile.png"))));
        try {
            RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get()
                    .findViewById(R.id.rvResults);
            PoetryResultRecyclerViewAdapter adapter = (PoetryResultRecyclerViewAdapter) list.getAdapter();
            // After these three calls the list holds poems 1 to 4 and shows them as 4, 3, 2, 1:
            // each new poem goes on top.
            adapter.updatePoem(poem("1"));
            adapter.add(poem("2"));
            adapter.addList(new ArrayList<>(Arrays.asList(poem("3"), poem("4"))));
            View newest = layOut(list);
            assertEquals(4, list.getChildCount());
            for (int i = 0; i < 4; i++) {
                assertEquals("title " + (4 - i), text(list.getChildAt(i), R.id.tvProfileID));
            }
            assertEquals("result 4", text(newest, R.id.tvResult));
            assertEquals("sender 4", text(newest, R.id.tvMessage));

            ImageView sender = newest.findViewById(R.id.ivSender);
            // The row first shows the profile placeholder and switches once the served image has
            // loaded.
            assertEquals(R.drawable.profile, shadowOf(sender.getDrawable()).getCreatedFromResId());
            LoopbackServer.waitFor(() -> shadowOf(sender.getDrawable()).getCreatedFromResId() != R.drawable.profile);
            assertEquals("/sender.png", server.requested.get(0));

            // updatePoem replaces everything: after poems 1 to 4, only poem 5 is left.
            adapter.updatePoem(poem("5"));
            assertEquals("title 5", text(layOut(list), R.id.tvProfileID));
            assertEquals(1, list.getChildCount());
        } finally {
            server.stop();
        }
    }
}
