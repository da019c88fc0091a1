package com.bridetra.gamesearch.broadcast;

/**
 * Told by HeaderCoinReceiver how many coins were added.
 */
public interface CoinChangeListener {
    /**
     * addCoinNum is the number of coins added, not the new total.
     */
    void onCoinAdded(int addCoinNum);
}
