// Stand-in for Google Cast's SessionManager: keeps the listeners.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();

    /**
     * The session type is ignored, and no listener is ever called.
     */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.add(listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.remove(listener);
    }
}
