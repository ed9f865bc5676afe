package com.selnenia.marahTv.modules.catalogKanawati.recyclerViewAdapters;

/**
 * Holds the message type that the result lists show.
 */
public class PlaylistRecyclerViewAdapter {

    public static class Message {
        private String sender;
        private String senderImage;

        public Message(String sender, String senderImage) {
            this.sender = sender;
            this.senderImage = senderImage;
        }

        public String getSender() {
            return sender;
        }

        /**
         * The URL of the sender's image.
         */
        public String getSenderImage() {
            return senderImage;
        }
    }
}
