/*
 * Shows poem results in a RecyclerView, binding each row in reverse order so the most recently
 * added message appears at position 0. Rows are inflated from row_poem, and the binder reads the
 * sender name and image plus two titles from each message. Callers feed data through updatePoem,
 * which replaces the whole list with one message, or through add and addList, which append and
 * then scroll back to the top.
 */
package com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.resultRecyclerViewAdapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.core.common_resources.ImageLoader;
import com.selnenia.marahTv.R;
import com.selnenia.marahTv.modules.catalogKanawati.adapters.Message;
import com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.PlaylistRecyclerViewAdapter;
import com.selnenia.marahTv.modules.main.DefaultImageLoader;
import com.lib.apps2you.b_catalogue_amuzica.model.ChildMessage;

import java.util.ArrayList;

public class PoetryResultRecyclerViewAdapter extends RecyclerView.Adapter<PoetryResultRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept in insertion order; the reversal happens only when binding.
     */
    private ArrayList<PlaylistRecyclerViewAdapter.Message> lstMessages = new ArrayList<>();
    private Activity activity;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage;
        ImageView ivSender;
        TextView tvProfileID;
        TextView tvResult;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSender = itemView.findViewById(R.id.ivSender);
            tvProfileID = itemView.findViewById(R.id.tvProfileID);
            tvResult = itemView.findViewById(R.id.tvResult);
            tvMessage = itemView.findViewById(R.id.tvMessage);
        }
    }

    public PoetryResultRecyclerViewAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        lstMessages = lstMessages == null ? new ArrayList<>() : lstMessages;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.row_poem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Items are shown newest first
        PlaylistRecyclerViewAdapter.Message message = lstMessages.get(lstMessages.size() - 1 - position);

        // Each stored message must be the catalogue Message subtype, because its children and
        // title are read below.
        Message poem = (Message) message;
        // Uses only the first child's title, so a poem is expected to have at least one child.
        holder.tvResult.setText(((ChildMessage) poem.getChildren().get(0)).getTitle().getValue());

        holder.tvMessage.setText(message.getSender());
        // The poem title is looked up by the "Value" key and shown in the profile ID field.
        holder.tvProfileID.setText((CharSequence) poem.getTitle().get("Value"));
        DefaultImageLoader.getInstance().load(holder.ivSender, message.getSenderImage(), R.drawable.profile);
    }

    @Override
    public int getItemCount() {
        return lstMessages.size();
    }

    /**
     * Leaves exactly one item and, unlike add and addList, does not scroll.
     */
    public void updatePoem(PlaylistRecyclerViewAdapter.Message message){
        lstMessages.clear();
        lstMessages.add(message);
        notifyDataSetChanged();
    }

    public void add(PlaylistRecyclerViewAdapter.Message message) {
        lstMessages.add(message);
        notifyDataSetChanged();
        // Position 0 is the newest item because of the reversed binding, so this brings the
        // just-added message into view; the 100 ms post lets the refresh queued by
        // notifyDataSetChanged go through before scrolling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        }, 100);
    }

    /**
     * Appends in list order, so the last element of list ends up at the top.
     */
    public void addList(ArrayList<Message> list) {
        lstMessages.addAll(list);
        notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        }, 100);
    }
}
