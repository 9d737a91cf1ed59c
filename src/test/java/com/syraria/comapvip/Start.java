/*
 * Robolectric only records the activities an app starts and does not launch them, so each next
 * screen is built from the intent its predecessor left on its shadow. The test reaches AddAccount
 * and the new MainActivity that way. print walks the window's view tree depth-first, then does the
 * same for the latest dialog if it is still showing.
 */
package com.syraria.comapvip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the app as Android's launcher starts it, MainActivity under Robolectric against
 * the stand-in server loaded from stubs/data.json, printing what the main screen shows. With -Daccount=user:password
 * it then signs that account in through the side menu's Add account and prints the main screen again.
 */
public class Start extends AppTest {
    @Override
    protected String dataFile() {
        return "stubs/data.json";
    }

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print(main);
        // The default is empty, so without the property the run ends after the first printout. Any
        // value containing a colon starts the sign-in.
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            main.findViewById(R.id.top_bar_menu_item).performClick();
            main.findViewById(R.id.side_bar_add_acc).performClick();
            // getNextStartedActivity hands over the intent that the side menu's click recorded,
            // and AddAccount is built and set up from it.
            Activity add = Robolectric.buildActivity(AddAccount.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.add_username)).setText(account.split(":")[0]);
            ((EditText) add.findViewById(R.id.add_password)).setText(account.split(":", 2)[1]);
            // The username above is the text before the first colon, and the password is
            // everything after it, because the split is limited to two parts. So "a:b:c" signs in
            // "a" with the password "b:c".
            add.findViewById(R.id.add_login).performClick();
            // Sign-in ends one of two ways: the screen finishes, or a toast appears. If the screen
            // is not finishing, that toast holds the refusal text.
            waitFor(() -> add.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            if (!add.isFinishing()) {
                System.out.println("sign-in refused: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(add).getNextStartedActivity()).setup().get();
            // The second printout waits until app().getMoney() is non-null, so it shows the main
            // screen after the balance has arrived.
            waitFor(() -> app().getMoney() != null);
            settle();
            print(main);
        }
    }

    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog can return a dialog that has already been dismissed, which is why
        // isShowing is also checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== over it, a dialog shows:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View view, String indent) {
        // A view that is not VISIBLE, or that sits at a negative x, is skipped together with all
        // of its children.
        if (view.getVisibility() != View.VISIBLE || view.getX() < 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition ends the loop at once for a plain view.
        // Children are printed in order with the same indent, so the output is a flat list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
