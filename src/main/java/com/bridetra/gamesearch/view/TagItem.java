package com.bridetra.gamesearch.view;

/**
 * A keyword of the tag cloud and its style: the number of colours the cloud cycles through.
 */
public class TagItem {
    /**
     * Both fields are final: a tag never changes after it is made.
     */
    final String keyword;
    final int style;

    public TagItem(String keyword, int style) {
        this.keyword = keyword;
        this.style = style;
    }
}
