// Stand-in for androidx's LocalBroadcastManager (androidx is not served here): one instance per
// process; each sent intent goes, on the main looper, to every receiver whose filter matches it.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(Pair.create(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(entry -> entry.first == receiver);
    }

    public synchronized boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matching = new ArrayList<>();
        for (Pair<BroadcastReceiver, IntentFilter> entry : receivers) {
            if (entry.second.match(appContext.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                matching.add(entry.first);
            }
        }
        for (final BroadcastReceiver receiver : matching) {
            // A delivery already posted still reaches a receiver unregistered afterwards, unlike
            // androidx, which skips receivers unregistered before the pending broadcast runs.
            handler.post(() -> receiver.onReceive(appContext, intent));
        }
        return !matching.isEmpty();
    }
}
