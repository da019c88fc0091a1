package com.bridetra.gamesearch.mode;

/**
 * One video of the video list: its title, cover picture and the url it plays from.
 */
public class VideoItem {
    public String title;
    /**
     * Empty rather than null when the answer carries no cover.
     */
    public String coverUrl;
    public String url;
}
