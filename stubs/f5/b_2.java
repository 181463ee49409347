// Stand-in for Google Cast's CastContext (obfuscated f5.b_2) and its SessionManager: keeps the listeners; no device ever connects.
package f5;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final SessionManager sessionManager = new SessionManager();

    public SessionManager c() {
        return sessionManager;
    }

    public static class SessionManager {
        private final List<r_2<?>> listeners = new ArrayList<>();

        public <T extends p_2> void a(r_2<T> listener, Class<T> type) {
            listeners.add(listener);
        }

        public <T extends p_2> void e(r_2<T> listener, Class<T> type) {
            listeners.remove(listener);
        }
    }
}
