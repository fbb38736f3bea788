/*
 * Keeps one lazily created instance over a private SharedPreferences file. Each getter returns a
 * fixed default while its key was never written: 0, false, -1 for the Bible version and "" for the
 * locale. Setters use apply, which changes the in-memory values at once and writes to disk later.
 * Two getters derive table names: the Bible version picks a text table, and the stored locale
 * picks a book-name table.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // The application context is held instead of the one passed in, so this long-lived
        // instance does not keep an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each build an instance; after the first call the context
     * argument is ignored.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public void setFontSize(int size) {
        // apply returns before the disk write, and a later getFontSize already sees the new value.
        prefs.edit().putInt("font_size", size).apply();
    }

    public int getFontStyle() {
        return prefs.getInt("font_style", 0);
    }

    public void setFontStyle(int style) {
        prefs.edit().putInt("font_style", style).apply();
    }

    /**
     * 0 is the light theme, 1 the dark one.
     */
    public int getThemeColor() {
        return prefs.getInt("theme_color", 0);
    }

    public void setThemeColor(int color) {
        prefs.edit().putInt("theme_color", color).apply();
    }

    public boolean isDark() {
        // Only 1 counts as dark; the default 0, and any other value such as 2, give the light
        // theme.
        return getThemeColor() == 1;
    }

    public boolean getSubscribed() {
        return prefs.getBoolean("subscribed", false);
    }

    public void setSubscribed(boolean subscribed) {
        prefs.edit().putBoolean("subscribed", subscribed).apply();
    }

    public boolean isKJVOnly() {
        return prefs.getBoolean("kjv_only", false);
    }

    public void setKJVOnly(boolean kjvOnly) {
        prefs.edit().putBoolean("kjv_only", kjvOnly).apply();
    }

    public boolean isOldUser() {
        return prefs.getBoolean("old_user", false);
    }

    public void setOldUser(boolean oldUser) {
        prefs.edit().putBoolean("old_user", oldUser).apply();
    }

    public boolean isPreload() {
        return prefs.getBoolean("preload", false);
    }

    public void setPreload(boolean preload) {
        prefs.edit().putBoolean("preload", preload).apply();
    }

    public boolean isTapShowed() {
        return prefs.getBoolean("tap_showed", false);
    }

    public void setTapShowed(boolean tapShowed) {
        prefs.edit().putBoolean("tap_showed", tapShowed).apply();
    }

    public void setLocale(String locale) {
        prefs.edit().putString("locale", locale).apply();
    }

    /**
     * 0 NIV, 1 KJV, 5 NKJV, 6 WEB; -1 while none is chosen.
     */
    public int getBibleVersion() {
        // -1 marks that no version was ever stored, which getBibleVersionString treats like an
        // unknown code.
        return prefs.getInt("bible_version", -1);
    }

    public void setBibleVersion(int version) {
        prefs.edit().putInt("bible_version", version).apply();
    }

    /**
     * The text table of the chosen version; with none chosen, KJV for a KJV-only user, else NIV.
     */
    public String getBibleVersionString() {
        // Codes 2, 3, 4 and anything else fall through to the default, e.g. 5 gives "t_nkjv" but 3
        // gives the fallback.
        switch (getBibleVersion()) {
            case 0:
                return "t_niv";
            case 1:
                return "t_kjv";
            case 5:
                return "t_nkjv";
            case 6:
                return "t_web";
            default:
                // With no version chosen, kjv_only true gives "t_kjv" and false gives "t_niv".
                return isKJVOnly() ? "t_kjv" : "t_niv";
        }
    }

    /**
     * The book-name table of the stored locale.
     */
    public String getKeyTable() {
        // The match is exact, so "es_US" gives key_spanish, while "es_ES" or an unset locale ("")
        // give key_english.
        String locale = prefs.getString("locale", "");
        if (locale.equals("ko_KR")) {
            return "key_korean";
        } else if (locale.equals("es_US")) {
            return "key_spanish";
        }
        return "key_english";
    }
}
