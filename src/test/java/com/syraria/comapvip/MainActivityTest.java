package com.syraria.comapvip;

import static org.junit.Assert.*;

import com.syraria.comapvip.Fragments.GetCoinsForLikeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithItsTabsAndTheGetCoinsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof Global);
        for (int id : new int[]{R.id.getCoinsButton, R.id.getPromoteButton, R.id.getBuycoinsButton, R.id.getMoreButton}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof GetCoinsForLikeFragment);
    }
}
