/*
 * Shows authorization failures posted by the map view's background check. Message 1 shows the
 * authorization message as a short toast using the view's stored context. Any other code,
 * including 0, is ignored.
 */
package com.amap.api.indoormaps;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.indoor.AuthManager;

class ToastHandler extends Handler {

    final IndoorMapView indoorView;

    ToastHandler(IndoorMapView indoorView) {
        this.indoorView = indoorView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Toast.makeText(indoorView.context, AuthManager.message,
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
