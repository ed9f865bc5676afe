package com.selnenia.marahTv.modules.catalogKanawati.adapters;

import com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters.PlaylistRecyclerViewAdapter;

import java.util.List;
import java.util.Map;

/**
 * A poem result: its title's fields, with the text under "Value", and its child messages.
 */
public class Message extends PlaylistRecyclerViewAdapter.Message {
    private Map<String, Object> title;
    private List<Object> children;

    public Message(String sender, String senderImage, Map<String, Object> title,
                   List<Object> children) {
        super(sender, senderImage);
        this.title = title;
        this.children = children;
    }

    public Map<String, Object> getTitle() {
        return title;
    }

    public List<Object> getChildren() {
        return children;
    }
}
