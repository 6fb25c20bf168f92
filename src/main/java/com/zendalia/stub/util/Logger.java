package com.zendalia.stub.util;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Logger {

    static boolean enabled = false;

    private static final Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();

    private String tag;

    private static NoOpLogger fallbackLogger = null;

    protected Logger() {
    }

    private Logger(String tag) {
        this.tag = tag;
    }

    public static synchronized void init(Context context) {
        CacheDirs.loadConfig(context);
    }
    
    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized Logger getLogger(String tag) {
        if (!loggers.containsKey(tag)) {
            loggers.put(tag, new Logger(tag));
            return loggers.get(tag);
        } else if (loggers.containsKey(tag)) {
            return loggers.get(tag);
        } else {
            if (fallbackLogger == null)
                fallbackLogger = new NoOpLogger();
            return fallbackLogger;
        }
    }

    public void debug(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public void warnThrowable(String message, Throwable e) {
        if (enabled) {
            Log.w(tag, message, e);
        }
    }

    public void warn(String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public void errorThrowable(String message, Throwable e) {
        if (enabled) {
            Log.e(tag, message, e);
        }
    }

    public void error(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public void info(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

}
