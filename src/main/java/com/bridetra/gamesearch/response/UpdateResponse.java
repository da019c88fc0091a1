package com.bridetra.gamesearch.response;

/**
 * The games that have a newer version than the installed one: {"data": [game, ...]}.
 */
public class UpdateResponse extends AppListResponse {
}
