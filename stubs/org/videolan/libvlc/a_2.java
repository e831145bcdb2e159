package org.videolan.libvlc;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LibVLC's event dispatcher (obfuscated name): each registered Handler gets every
 * engine event as a message whose what is the event code.
 */
public class a_2 {
    private static a_2 instance;

    private final List<Handler> handlers = new ArrayList<Handler>();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public synchronized void a(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void b(Handler handler) {
        handlers.remove(handler);
    }

    synchronized void post(int event) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(event);
        }
    }
}
