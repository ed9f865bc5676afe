package com.lib.apps2you.b_catalogue_amuzica.model;

/**
 * Stand-in for the catalogue library's child message, which is not published: a title whose value
 * is the result's text.
 */
public class ChildMessage {
    private Title title;

    public ChildMessage(String value) {
        this.title = new Title(value);
    }

    public Title getTitle() {
        return title;
    }

    public static class Title {
        private String value;

        public Title(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
