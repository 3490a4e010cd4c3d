// Stand-in for the Getui push SDK, which no registry serves: no push service here; initialize()
// gives this install a fixed client id and announces it to the app as the service would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** Action of the client-id broadcast; the manifest's receiver filter uses the same string. */
    public static final String ACTION = "com.igexin.sdk.action.push";

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager INSTANCE = new PushManager();

    /** Application that initialize() ran for; the id is only handed out to that application. */
    private Context initializedApp;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = appOf(context);
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        synchronized (this) {
            initializedApp = app;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        app.sendBroadcast(intent);
    }

    /** The install's client id once initialize() has run in this process, otherwise null. */
    public String getClientid(Context context) {
        Context app = appOf(context);
        synchronized (this) {
            if (initializedApp != app) return null;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_CLIENT_ID, null);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid,
                                       int actionid) {
        return true;
    }

    private static Context appOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
