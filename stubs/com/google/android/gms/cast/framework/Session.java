// Stand-in for Google Cast's Session: never connected.
package com.google.android.gms.cast.framework;

public class Session {
    public boolean isConnected() {
        return false;
    }
}
