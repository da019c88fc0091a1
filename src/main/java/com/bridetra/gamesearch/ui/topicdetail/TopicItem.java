/*
 * Holds one game of a topic as read from its JSON, plus a package state set later. The adapter
 * builds a query from each item, asks PackageHelper for the states, and later matches rows by
 * package name to take engine updates.
 */
package com.bridetra.gamesearch.ui.topicdetail;

import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game row of a topic, and the state of its package on this device.
 */
public class TopicItem {
	private final String gameId;
	private final String gameName;
	private final String packageName;
	private final String versionName;
	private final int versionCode;
	private final String downloadUrl;
	private final String iconUrl;
	private final long fileSize;
	private final String description;
	private final String extraInfo;
	/**
	 * The only mutable field; it stays null if the status map has no entry for this game's query.
	 */
	private PackageMode packageMode;

	TopicItem(JSONObject game, String topicId) throws JSONException {
		// These keys are required and throw JSONException when absent; icon and description fall
		// back to an empty string through optString.
		gameId = game.getString("id");
		gameName = game.getString("name");
		packageName = game.getString("packageName");
		versionName = game.getString("versionName");
		versionCode = game.getInt("versionCode");
		downloadUrl = game.getString("downloadUrl");
		iconUrl = game.optString("icon");
		fileSize = game.getLong("size");
		description = game.optString("description");
		// The download remembers the topic it came from.
		extraInfo = "topic:" + topicId;
	}

	PackageQuery toQuery() {
		// The adapter looks the answer up in the status map by this same query object.
		return new PackageQuery(packageName, versionName, versionCode, downloadUrl, gameId);
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getDescription() {
		return description;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public PackageMode getPackageMode() {
		return packageMode;
	}

	void setPackageMode(PackageMode packageMode) {
		this.packageMode = packageMode;
	}
}
