package com.syraria.comapvip;

import com.facebook.soloader.SoLoader;

// Robolectric's test application for Global: Fresco's SoLoader finds no native library dir on this host
public class TestGlobal extends Global {
    @Override
    public void onCreate() {
        // This is set ahead of super.onCreate(), so any SoLoader use there finds test mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
