package com.syraria.comapvip;

import android.content.BroadcastReceiver;

// receives the "com.followers.Broadcast2" popup; MainActivity supplies onReceive
public abstract class InstagramPopupReceiver extends BroadcastReceiver {
}
