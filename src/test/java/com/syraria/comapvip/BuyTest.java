/*
 * Checks that each purchase path credits coins for a completed payment and never for a cancelled
 * or unapproved one. open picks the backend's gateway, signs maria in and reaches a purchase or
 * offers screen, either straight from a tab or through More's Offers entry, then builds whatever
 * activity the app started and waits for its plan list. Google Play purchases succeed only after
 * IabHelper.approve names the product. PayPal purchases are finished by handing a cancel or an
 * approval result to the screen that started PaymentActivity, with confirmation building the
 * approval intent.
 */
package com.syraria.comapvip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.syraria.comapvip.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTest {

    // the screen that the tab or the More screen's Offers entry opens, with the gateway the backend names
    Activity open(String gateway, int tab) throws Exception {
        // Set before the app starts, so every gateway lookup in this test gets this value.
        server.set("gateway", gateway);
        account(1001, "maria");
        Activity from = main();
        if (tab == R.id.getMoreButton) {
            from.findViewById(tab).performClick();
            from = Robolectric.buildActivity(MoreActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            from.findViewById(R.id.more_offers).performClick();
        } else {
            from.findViewById(tab).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is taken from the started intent, so the test checks the screen the app
        // actually chose instead of assuming one.
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ListView plans = screen.findViewById(R.id.buy_list);
        // Plans come from the backend after setup, so wait for at least one row.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        return screen;
    }

    static void tapPlan(Activity screen, int position) {
        ListView plans = screen.findViewById(R.id.buy_list);
        // Taps the row view the adapter builds for this position, relying on that row's own click
        // handler.
        plans.getAdapter().getView(position, null, plans).performClick();
    }

    @Test
    public void googlePlayPurchaseIsRecordedOnlyWhenPaid() throws Exception {
        Activity buy = open("google", R.id.getBuycoinsButton);
        assertTrue(buy instanceof BuyActivity);
        // The test data offers two Google Play plans.
        assertEquals(2, ((ListView) buy.findViewById(R.id.buy_list)).getAdapter().getCount());
        tapPlan(buy, 0);
        // Without approval the purchase does not complete; settle lets any late reply arrive
        // before checking that the spinner is hidden and nothing was credited.
        settle();
        assertEquals(View.GONE, buy.findViewById(R.id.loadingPanelbuy).getVisibility());
        assertEquals("100", text(buy, R.id.user_coinss));

        // Approving coins_100 lets the next purchase of that product go through, taking the
        // balance from 100 to 200.
        IabHelper.approve("coins_100");
        tapPlan(buy, 0);
        waitFor(() -> text(buy, R.id.user_coinss).equals("200"));
    }

    @Test
    public void googlePlayOfferFromMoreIsRecordedWhenPaid() throws Exception {
        Activity offers = open("google", R.id.getMoreButton);
        assertTrue(offers instanceof OffersActivity);
        IabHelper.approve("offer_1000");
        tapPlan(offers, 0);
        // offer_1000 adds 1000 to the starting 100, giving 1100.
        waitFor(() -> text(offers, R.id.user_coinss).equals("1100"));
    }

    @Test
    public void payPalConfirmationIsRecordedAndACancelIsNot() throws Exception {
        Activity buy = open("paypal", R.id.getBuycoinsButton);
        assertTrue(buy instanceof BuyActivityPaypal);
        assertEquals(2, ((ListView) buy.findViewById(R.id.buy_list)).getAdapter().getCount());
        tapPlan(buy, 1);
        Intent payment = shadowOf(buy).getNextStartedActivityForResult().intent;
        // A cancelled payment must leave the balance at 100.
        shadowOf(buy).receiveResult(payment, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("100", text(buy, R.id.user_coinss));

        tapPlan(buy, 1);
        payment = shadowOf(buy).getNextStartedActivityForResult().intent;
        PayPalPayment paid = payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // The payment handed to PayPal is priced in US dollars.
        assertEquals("USD", paid.toJSONObject().getString("currency_code"));
        shadowOf(buy).receiveResult(payment, Activity.RESULT_OK, confirmation(paid));
        // The plan at position 1 is worth 500 coins here: 100 + 500 = 600.
        waitFor(() -> text(buy, R.id.user_coinss).equals("600"));
        // Success is confirmed by a dialog carrying an OK button.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
    }

    @Test
    public void payPalOfferFromMoreIsRecorded() throws Exception {
        Activity offers = open("paypal", R.id.getMoreButton);
        assertTrue(offers instanceof OffersActivityPaypal);
        tapPlan(offers, 0);
        Intent payment = shadowOf(offers).getNextStartedActivityForResult().intent;
        shadowOf(offers).receiveResult(payment, Activity.RESULT_OK,
                confirmation(payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)));
        // The first PayPal offer also adds 1000 to the starting 100.
        waitFor(() -> text(offers, R.id.user_coinss).equals("1100"));
    }

    // what PayPal's PaymentActivity hands back for an approved payment (built through the SDK's own Parcel CREATORs)
    static Intent confirmation(Parcelable payment) {
        // Fields are written in the order ProofOfPayment's CREATOR reads them; rewinding to 0
        // makes it read from the start.
        Parcel proof = Parcel.obtain();
        for (String field : new String[]{"approved", "PAY-1", "2026-12-12T00:00:00Z", "sale", "T-1"}) proof.writeString(field);
        proof.setDataPosition(0);
        Parcel parcel = Parcel.obtain();
        // Outer parcel order is environment, payment, then proof, matching what
        // PaymentConfirmation's CREATOR reads, and it too is rewound before reading.
        parcel.writeString("sandbox");
        parcel.writeParcelable(payment, 0);
        parcel.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        parcel.setDataPosition(0);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(parcel));
    }
}
