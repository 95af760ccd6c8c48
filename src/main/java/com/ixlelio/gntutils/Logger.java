package com.ixlelio.gntutils;

/** Logging entry points; every method is a no-op. */

@SuppressWarnings("unused")
public final class Logger {

    /**
     * Not read by any method here.
     */
    private static final String TAG = "f1";


    /**
     * Debug level text message (ignored)
     * @param message message to log
     */
    public static void d(String message) {

    }

    /**
     * Debug level text message (ignored)
     * @param prefix name of the method used as prefix
     * @param message message to log
     */
    public static void d(String prefix,String message) {

    }

    /**
     * Error level text message (ignored)
     * @param prefix name of the method used as prefix
     * @param message message to log
     */
    public static void e(String prefix,String message) {

    }


    /**
     * Info level text message (ignored)
     * @param prefix name of the method used as prefix
     * @param message message to log
     */
    public static void i(String prefix,String message) {

    }

    /**
     * Wtf level throwable (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param message throwable to log
     */
    public static void wtf(String prefix, Throwable message){

    }

    /**
     * Debug level throwable (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param throwable the instance to log
     */

    public static void d(String prefix, Throwable throwable) {

    }


    /**
     * Warning level text message (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param message message to log
     */
    public static void w(String prefix, String message) {

    }

    /**
     * Error level text message with throwable (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param message message to log
     * @param throwable the instance to log
     */
    public static void e(String prefix, String message, Throwable throwable) {

    }

    /**
     * Error level throwable (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param throwable the instance to log
     */
    public static void e(String prefix, Throwable throwable) {

    }

    /**
     * Info level throwable (ignored)
     * @param prefix prefix name of the method used as prefix
     * @param throwable the instance to log
     */

    public static void i(String prefix, Throwable throwable) {

    }
    /**
     * Error level message (ignored)
     * @param prefix prefix name of the method used as prefix
     */
    public static void e(String prefix) {

    }

    /**
     * Info level message (ignored)
     * @param prefix prefix name of the method used as prefix
     */
    public static void i(String prefix) {

    }

    /**
     * Wtf level message (ignored)
     * @param prefix prefix name of the method used as prefix
     */
    public static void wtf(String prefix) {

    }

    // The long names that most callers use, with the same meaning as e/d/i above.
    public static void error(String message) { e(message); }
    public static void error(String prefix, String message) { e(prefix, message); }
    public static void error(String prefix, Throwable throwable) { e(prefix, throwable); }
    public static void error(String prefix, String message, Throwable throwable) { e(prefix, message, throwable); }
    public static void debug(String message) { d(message); }
    public static void debug(String prefix, String message) { d(prefix, message); }
    public static void debug(String prefix, Throwable throwable) { d(prefix, throwable); }
    public static void info(String message) { i(message); }
    public static void info(String prefix, String message) { i(prefix, message); }
    public static void info(String prefix, Throwable throwable) { i(prefix, throwable); }
}
