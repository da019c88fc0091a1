/*
 * Holds the account and the settings as one process-wide object, which init builds from the
 * "app_config" shared preferences. Account fields live in memory: setters change only the fields,
 * and save writes all of them back at once with commit. The mobile-network alert, the badge switch
 * and the badge count are not fields; each call reads them straight from the preferences, and save
 * never writes them.
 */
package com.bridetra.gamesearch.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.gamesearch.R;

/**
 * The signed-in account and the app's settings. Setters change the values in memory; save()
 * writes them to the shared preferences, from which the next start reads them back.
 */
public class AppConfigHolder {
    /**
     * Login type values; with nothing saved, the login type starts as TYPE_OTHER.
     */
    public static final int TYPE_BAIDU = 1;
    public static final int TYPE_OTHER = 2;

    private static final String PREFS_NAME = "app_config";
    /**
     * Null until init runs; getInstance returns whatever init last built.
     */
    private static AppConfigHolder instance;

    private final SharedPreferences prefs;
    private boolean loggedIn;
    private String uid;
    private String token;
    private String source;
    private String nickname;
    private int loginType;
    private String phone;
    private String email;
    private String birthday;
    private String gender;
    private String avatarUrl;
    private int vipLevel;
    private String loginChannel;
    private String serverUrl;

    public static AppConfigHolder getInstance() {
        return instance;
    }

    /** Reads the saved values; the application does this when it starts. */
    public static void init(Context context) {
        instance = new AppConfigHolder(context);
    }

    /**
     * Missing keys fall back to empty strings, TYPE_OTHER for the login type, 0 for the VIP level,
     * false for logged in, and R.string.server_url for the server address.
     */
    private AppConfigHolder(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loggedIn = prefs.getBoolean("logged_in", false);
        uid = prefs.getString("uid", "");
        token = prefs.getString("token", "");
        source = prefs.getString("source", "");
        nickname = prefs.getString("nickname", "");
        loginType = prefs.getInt("login_type", TYPE_OTHER);
        phone = prefs.getString("phone", "");
        email = prefs.getString("email", "");
        birthday = prefs.getString("birthday", "");
        gender = prefs.getString("gender", "");
        avatarUrl = prefs.getString("avatar_url", "");
        vipLevel = prefs.getInt("vip_level", 0);
        loginChannel = prefs.getString("login_channel", "");
        serverUrl = prefs.getString("server_url", context.getString(R.string.server_url));
    }

    public void save() {
        // Every field goes into one editor, so a save after any setter stores the whole account,
        // including values that never changed. commit writes synchronously on the calling thread,
        // and its result is not checked.
        prefs.edit().putBoolean("logged_in", loggedIn).putString("uid", uid)
                .putString("token", token).putString("source", source)
                .putString("nickname", nickname).putInt("login_type", loginType)
                .putString("phone", phone).putString("email", email)
                .putString("birthday", birthday).putString("gender", gender)
                .putString("avatar_url", avatarUrl).putInt("vip_level", vipLevel)
                .putString("login_channel", loginChannel).putString("server_url", serverUrl)
                .commit();
    }

    /**
     * Like every setter, this changes memory only; save keeps the value across starts.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBoundMobile() {
        return phone;
    }

    public boolean isAccountBound() {
        // Bound means a non-empty phone, so the empty-string default reads as not bound.
        return phone != null && phone.length() > 0;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    /** The game server's address, without a trailing slash. */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Whether a download over the mobile network asks first; on unless turned off. */
    public boolean isMobileNetworkAlertEnabled() {
        // Read from the preferences on every call, so a value written there elsewhere shows at
        // once without init running again.
        return prefs.getBoolean("mobile_network_alert", true);
    }

    /** Whether the mine tab shows its badge; on unless turned off. */
    public boolean isBadgeEnabled() {
        return prefs.getBoolean("badge_enabled", true);
    }

    /** The count shown on the mine tab's badge. */
    public String getBadgeCount() {
        // Kept as a string, "0" when nothing is saved.
        return prefs.getString("badge_count", "0");
    }
}
