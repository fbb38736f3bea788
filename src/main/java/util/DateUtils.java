package util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    /**
     * Parses and formats dates written as "month-day-year", e.g. "3-3-2016".
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("M-d-yyyy", Locale.US);
}
