/*
 * Drives the account and like flows through real activities against the test server. The first
 * test walks AddAccount from a missing password, through a wrong one, to a sign-in that stores the
 * user, makes it current and returns to MainActivity. The second likes one post and skips the next
 * on the Get Coins tab. The third opens Promote, picks an own post and orders likes first with too
 * few coins and then with enough.
 */
package com.syraria.comapvip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syraria.comapvip.Dao.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountAndLikesTest extends AppTest {

    @Test
    public void addAccountSignsInAndMakesItCurrentRefusingEmptyFieldsAndWrongPasswords() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.side_bar_add_acc).performClick();
        AddAccount add = Robolectric.buildActivity(AddAccount.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText username = add.findViewById(R.id.add_username);
        EditText password = add.findViewById(R.id.add_password);

        username.setText("maria");
        add.findViewById(R.id.add_login).performClick();
        // Only the username is filled in, so the refusal toast is checked at once, without waiting
        // on any reply.
        assertEquals("Enter your username and password", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        add.findViewById(R.id.add_login).performClick();
        waitFor(() -> "The password you entered is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must leave the account table empty.
        assertEquals(0, app().getDaoSession().getUsersDao().count());

        password.setText("sunflower");
        add.findViewById(R.id.add_login).performClick();
        waitFor(add::isFinishing);
        Users maria = app().getDaoSession().getUsersDao().loadAll().get(0);
        // The test server answers this sign-in with pk 1001, the same pk the other tests give
        // maria.
        assertEquals((Long) 1001L, maria.getPk());
        // The saved current id is the database row id, not the Instagram pk.
        assertEquals(maria.getId(), (Long) add.getSharedPreferences("my", Context.MODE_PRIVATE).getLong("current_userId", 0));
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("@maria", text(again, R.id.side_bar_username));
    }

    @Test
    public void likeEarnsCoinsAndShowsTheNextPostSkipShowsTheNext() {
        account(1001, "maria");
        MainActivity main = main();
        waitFor(() -> main.findViewById(R.id.like_btn).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.like_btn).performClick();
        // The starting balance of 100 plus 2 for one like gives 102.
        waitFor(() -> text(main, R.id.coins).equals("102"));
        // Like stays visible because another post follows the one just liked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.like_btn).getVisibility());
        main.findViewById(R.id.skip_btn).performClick();
        // Skipping the last post shows the no-posts view and hides the like button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_posts).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.like_btn).getVisibility());
    }

    @Test
    public void promoteListsOwnPostsPagedAndOrdersLikesWithCoins() {
        account(1001, "maria");
        MainActivity main = main();
        main.findViewById(R.id.getPromoteButton).performClick();
        waitFor(() -> main.findViewById(R.id.my_media_list) != null
                && ((ListView) main.findViewById(R.id.my_media_list)).getAdapter() != null);
        ListView posts = main.findViewById(R.id.my_media_list);
        // The list fills in as pages arrive, so wait for all three posts rather than just for the
        // adapter.
        waitFor(() -> posts.getAdapter().getCount() == 3);
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("12", text(row, R.id.like_getmedia_likeno));
        row.performClick();
        BuyLikesFollows order = Robolectric.buildActivity(BuyLikesFollows.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The order screen carries the picked post's current like count, 12.
        assertEquals("12 likes", text(order, R.id.buy_likes_count));

        order.findViewById(R.id.buy_likes_order).performClick();
        assertEquals("Enter the number of likes", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.buy_likes_amount)).setText("30");
        order.findViewById(R.id.buy_likes_order).performClick();
        // 30 likes cost more than the 100 coins held, so the order is refused and the balance
        // stays at 100.
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", app().getMoney());
        ((EditText) order.findViewById(R.id.buy_likes_amount)).setText("5");
        order.findViewById(R.id.buy_likes_order).performClick();
        // 5 likes take the balance from 100 to 80, so 20 coins at 4 a like.
        waitFor(() -> text(order, R.id.user_coinss).equals("80"));
    }
}
