package com.bridetra.gamesearch.view;

/**
 * Hears which keyword of a TagCloudView was tapped.
 */
public interface TagClickListener {
    /**
     * Receives the tapped tag's text, which is its keyword.
     */
    void onTagSelected(String keyword);
}
