/*
 * Declares a service that clients cannot bind to, since onBind returns null.
 */
package com.syraria.comapvip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstagramService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
