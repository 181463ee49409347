// Stand-in for Google Cast's SessionManagerListener.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
}
