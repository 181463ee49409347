// Stand-in for Google Cast's CastContext: hands out its SessionManager; no device ever connects.
package com.google.android.gms.cast.framework;

public class CastContext {
    private final SessionManager sessionManager = new SessionManager();

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
