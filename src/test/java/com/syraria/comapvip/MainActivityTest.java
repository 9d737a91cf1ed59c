/*
 * Each test starts MainActivity against the test server, mostly after storing accounts through
 * AppTest.account, then drives taps and broadcasts and checks views, dialogs, toasts, saved prefs
 * and the next started activity. Values changed with server.set last only until the next test
 * reloads the data. Global's ad flag and balance are not reset that way, so tests that restart the
 * activity reset them by hand.
 */
package com.syraria.comapvip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.syraria.comapvip.Dao.Users;
import com.syraria.comapvip.Fragments.GetCoinsForLikeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithItsTabsAndTheGetCoinsTab() {
        // No account is stored, so this checks the bare layout without waiting for a balance.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof Global);
        for (int id : new int[]{R.id.getCoinsButton, R.id.getPromoteButton, R.id.getBuycoinsButton, R.id.getMoreButton}) {
            assertNotNull(activity.findViewById(id));
        }
        // The first tab's fragment is looked up through the framework fragment manager, not the
        // support one.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container_main) instanceof GetCoinsForLikeFragment);
    }

    @Test
    public void showsTheAccountRegisteredWithItsCoinsAndAsksUnverifiedToVerify() throws Exception {
        account(1001, "maria");
        MainActivity main = main();
        assertEquals("@maria", text(main, R.id.side_bar_username));
        // The profile picture is fetched from the server's pictures path, so wait until it has
        // been decoded into a bitmap.
        waitFor(() -> ((ImageView) main.findViewById(R.id.logopic)).getDrawable() instanceof BitmapDrawable);
        waitFor(() -> text(main, R.id.coins).equals("100"));
        // The parent id from the registration reply, 1 in the test data, is saved in prefs.
        assertEquals("1", main.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("parent_db_id", ""));

        // From here the server reports the account as unverified, so a fresh MainActivity must
        // show the verify dialog.
        server.set("verified", false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> verifyDialog() != null);
        find(verifyDialog().getWindow().getDecorView(), "Verify").performClick();
        // Verify starts a view of the backend's verify page.
        assertEquals("http://backend.example/verify.php", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void anotherAccountOnTheDeviceSharesTheParentAccountsCoins() {
        // jonas is stored first so that maria, stored last, is the current account.
        Users jonas = account(1002, "jonas");
        account(1001, "maria");
        MainActivity maria = main();
        waitFor(() -> maria.findViewById(R.id.like_btn).getVisibility() == View.VISIBLE);
        maria.findViewById(R.id.like_btn).performClick();
        // 100 plus 2 for the like.
        waitFor(() -> text(maria, R.id.coins).equals("102"));

        maria.getSharedPreferences("my", Context.MODE_PRIVATE).edit().putLong("current_userId", jonas.getId()).commit();
        // A null balance makes main() wait for the second account's own registration instead of
        // returning at once.
        app().setMoney(null);
        MainActivity second = main();
        assertEquals("@jonas", text(second, R.id.side_bar_username));
        // jonas also sees 102 because both accounts draw on the same parent account's coins.
        waitFor(() -> text(second, R.id.coins).equals("102"));
        assertEquals("1", second.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("parent_db_id", ""));
    }

    /**
     * Returns the first iOSDialog that is still showing, or null when there is none.
     */
    static Dialog verifyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof iOSDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    @Test
    public void sideMenuOpensClosesListsOtherAccountsAndSwitches() {
        Users jonas = account(1002, "jonas");
        account(1001, "maria");
        MainActivity main = main();
        View side = main.findViewById(R.id.side_bar);
        // The side bar starts off screen to the left.
        assertTrue(side.getX() < 0);
        main.findViewById(R.id.top_bar_menu_item).performClick();
        // Opening slides the bar to x 0; the wait covers the animation.
        waitFor(() -> side.getX() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.back_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.side_bar_add_acc).getVisibility());
        // Tapping the bar itself closes it again.
        side.performClick();
        waitFor(() -> side.getX() < 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_bar_menu_item).getVisibility());

        ListView others = main.findViewById(R.id.side_bar_acc_list);
        // Only jonas is listed, because the current account is left out.
        assertEquals(1, others.getAdapter().getCount());
        View row = others.getAdapter().getView(0, null, others);
        assertNotNull(find(row, "@jonas"));
        row.performClick();
        assertEquals(jonas.getId(), (Long) main.getSharedPreferences("my", Context.MODE_PRIVATE).getLong("current_userId", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Switching saves the new row id and restarts MainActivity, finishing this one.
        assertTrue(main.isFinishing());
    }

    @Test
    public void addAccountIsHiddenAtFiveAccounts() {
        // Five stored accounts, pk 1001 to 1005.
        for (int i = 1; i <= 5; i++) account(1000 + i, "user" + i);
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.side_bar_add_acc).getVisibility());
    }

    @Test
    public void adOfferViewedOpensItsLinkAndTheNextOneClosedIsReported() {
        account(1001, "maria");
        MainActivity main = main();
        // With the ad flag still true, the ad offer dialog appears once startup is done.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.goProDialogImage).performClick();
        waitFor(() -> !app().getAdsOffer());
        // Viewing the ad opens its link, ad 7.
        assertEquals("http://backend.example/ad/7", shadowOf(main).getNextStartedActivity().getDataString());

        // The flag and recorded dialogs are reset so a new MainActivity offers the next ad;
        // closing that one must clear the flag as well.
        app().setAdsOffer(true);
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close").performClick();
        waitFor(() -> !app().getAdsOffer());

        app().setAdsOffer(true);
        ShadowDialog.reset();
        // settle before and after the restart lets the close report reach the server and the new
        // activity's requests finish before checking.
        settle();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull("both ads seen: none is offered", ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushPopupShowsAndOpensItsLink() {
        account(1001, "maria");
        MainActivity main = main();
        // The ad offer is turned off so its dialog cannot be mistaken for the popup.
        app().setAdsOffer(false);
        Intent push = new Intent("com.followers.Broadcast2")
                .putExtra("popup_link", server.url() + "popup.gif").putExtra("view_link", "http://backend.example/news");
        // delivered as Android does, with the registering activity as context (Robolectric passes its base context)
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            if (!receiver.intentFilter.hasAction(push.getAction())) continue;
            // Each receiver matching the push action must carry the not-exported flag.
            assertEquals("only the app's own pushes", Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            ShadowDialog.reset();
            // A push with no links must show no dialog.
            receiver.broadcastReceiver.onReceive(main, new Intent(push.getAction()));
            assertNull("a push without links shows nothing", ShadowDialog.getLatestDialog());
            // A full push: a popup image from the server and a link to open when it is tapped.
            receiver.broadcastReceiver.onReceive(main, push);
        }
        // The popup image loads over the network, so wait until a dialog holding it is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.firebase_Popup) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.firebase_Popup).performClick();
        assertEquals("http://backend.example/news", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void buyCoinsOpensTheGatewaysScreenOrSaysOffline() throws Exception {
        account(1001, "maria");
        MainActivity main = main();
        main.findViewById(R.id.getBuycoinsButton).performClick();
        // With no gateway set, the test data's gateway leads to the PayPal screen.
        assertEquals(BuyActivityPaypal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        server.set("gateway", "external");
        main.findViewById(R.id.getBuycoinsButton).performClick();
        // external opens the backend's payment page instead of a screen.
        assertEquals("http://backend.example/pay.php", shadowOf(main).getNextStartedActivity().getDataString());

        server.set("gateway", "google");
        main.findViewById(R.id.getBuycoinsButton).performClick();
        // google opens the Google Play purchase screen.
        assertEquals(BuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no active network, isConnected reports false.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.getMoreButton).performClick();
        // Tapping More while offline shows this toast and starts no activity.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
