package preferences;

import android.content.Context;
import android.graphics.Typeface;

import com.mirera.versepager.R;

/**
 * The app theme and the verse typeface that the stored settings choose.
 */
public class FontStore {
    private static FontStore instance;
    private final AppPreferences preferences;

    private FontStore(Context context) {
        // Settings are read again on each call, so changes apply without a new instance.
        preferences = AppPreferences.getInstance(context);
    }

    public static synchronized FontStore getInstance(Context context) {
        if (instance == null) {
            instance = new FontStore(context);
        }
        return instance;
    }

    public int getTheme() {
        // Callers set this before setContentView so inflated views take it.
        return preferences.isDark() ? R.style.AppThemeDark : R.style.AppTheme;
    }

    /**
     * Font style codes as Settings saves them: 0 Helvetica, 1 Caviar, 2 Roboto Serif, 3 Ostrich,
     * 4 Gentium, 5 Open Sans, 6 Arial; system typefaces stand for each.
     */
    public Typeface getFont() {
        // Codes 0, 6 and any unknown code give SANS_SERIF; 2 and 4 share SERIF.
        switch (preferences.getFontStyle()) {
            case 1:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 2:
            case 4:
                return Typeface.SERIF;
            case 3:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            case 5:
                return Typeface.DEFAULT;
            default:
                return Typeface.SANS_SERIF;
        }
    }
}
