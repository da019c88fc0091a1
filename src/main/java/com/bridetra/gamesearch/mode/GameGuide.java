package com.bridetra.gamesearch.mode;

/**
 * One guide of a game: its title and the url of its page.
 */
public class GameGuide {
    /**
     * Filled by GameGuideSource.parse, which leaves none of them null.
     */
    public String id;
    public String title;
    public String url;
}
