/*
 * Static logging helpers that share one tag: trace prints to standard output only when DEBUG is
 * true, while logError and logDebug always write to the Android log.
 */
package com.elsavia.dk;

import android.util.Log;

/**
 * Logging helper class.
 */
class Logger {
    public static final boolean DEBUG = false;
    public static final String TAG = "FOH";

    public static void trace( String message )
    {
        if( !DEBUG )
            return;
        
        System.out.println( TAG + " [" + Thread.currentThread().getName() + "]: " + message + "\n" );
    }

    public static void logError( String message )
    {
        Log.e( TAG, message );
    }
    
    public static void logDebug( String message )
    {
        Log.d( TAG, message );
    }
}
