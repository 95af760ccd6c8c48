/*
 * Formats log messages with String.format, and when formatting fails it returns fallback text
 * listing the template, each argument and the failure instead of throwing.
 */
package com.google.android.libraries.maps.fu;

import java.util.concurrent.TimeUnit;

public abstract class zzo {
    public static final int a;

    public static void zza() {
    }

    public static String zza(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("Error formatting log message: ").append(format).append(": [");
            // A null args array leaves the bracket list empty.
            if (args != null) {
                for (Object arg : args) {
                    String text;
                    if (arg == null) {
                        text = "null";
                    } else {
                        // An argument whose toString throws is shown by its class name, so one bad
                        // object cannot break the fallback.
                        try {
                            text = String.valueOf(arg);
                        } catch (Exception unused) {
                            text = arg.getClass().getName();
                        }
                    }
                    sb.append(text);
                    sb.append(", ");
                }
            }
            sb.append("]: ");
            String errorText;
            // The same guard covers the exception's own toString.
            try {
                errorText = String.valueOf(e);
            } catch (Exception unused2) {
                errorText = e.getClass().getName();
            }
            sb.append(errorText);
            return sb.toString();
        }
    }

    static {
        a = 0;
        TimeUnit.MILLISECONDS.toNanos(1);
    }
}
