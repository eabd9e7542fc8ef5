// Stands in for androidx.localbroadcastmanager.content.LocalBroadcastManager as the app calls it
// by its minified name c.m.a.a; hands on to it. b(context) = getInstance, c = registerReceiver,
// d = sendBroadcast, e = unregisterReceiver.
package c.m.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class a {

    private final LocalBroadcastManager manager;

    private a(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static a b(Context context) {
        return new a(LocalBroadcastManager.getInstance(context));
    }

    public void c(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public boolean d(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void e(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
