/*
 * Robolectric tests for the food screens, checked against the server reached through TestApp. They
 * cover the home food tab with its tiles and banner, BookingActivity's date pages of windows and
 * foods, BuyFoodActivity's single list, and the cart footer with its pay and cart links. setUp
 * sets uid 1001, sid 1 and the matching token. The helpers locate the visible BookingFragment, the
 * food RecyclerView in it or in BuyFoodActivity, rows and their texts, and the footer price.
 * cartLines and dates read the server directly, so assertions compare the UI with the stored cart
 * and the offered week.
 */
package com.teldaren.circlebuy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.BookingActivity;
import com.teldaren.circlebuy.ui.activity.BuyFoodActivity;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.PrepareOrderActivity;
import com.teldaren.circlebuy.ui.adapter.DateAdapter;
import com.teldaren.circlebuy.ui.fragment.BookingFragment;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;


import static com.teldaren.circlebuy.TestApp.day;
import static com.teldaren.circlebuy.TestApp.post;
import static com.teldaren.circlebuy.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The food tab, booking meals by date, canteen and window, buying today's food.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    /**
     * Shadow of the application, read for the activities each click starts.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestApp.init();
        MyApplication.setUid("1001");
        MyApplication.setSid(1);
        MyApplication.setToken("tk-1001");
        // defaultText is reset before each test. Picking a canteen sets it, and the special-meals
        // test waits for it to become 2, so a value left from another test would satisfy that wait
        // early.
        MyApplication.defaultText = null;
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void foodTabShowsAdsAndTilesThatOpenBooking() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // ll6 is the last tile, and banner returns null until its pager has an adapter and pages,
        // so both must exist before anything is asserted.
        TestApp.waitUntil(() -> home.findViewById(R.id.ll6) != null && banner(home) != null);
        assertEquals("午餐", text(home, R.id.tv2));
        assertEquals("特色晚餐", text(home, R.id.tv6));
        assertEquals(3, banner(home).getAdapter().getCount());

        // Tile ll2 opens booking with gy_id 2 and the tile's name.
        home.findViewById(R.id.ll2).performClick();
        Intent tile = app.getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals(2, tile.getIntExtra("gy_id", 0));
        assertEquals("午餐", tile.getStringExtra("name"));

        // Tapping the first banner page opens booking with a t_id and the name 活动 rather than a
        // meal type.
        banner(home).getChildAt(0).performClick();
        Intent ad = app.getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("活动", ad.getStringExtra("name"));
        assertEquals(1, ad.getIntExtra("t_id", 0));
        // The ad's booking screen has no meal type: the first window's foods of every meal.
        BookingActivity adPage = Robolectric.buildActivity(BookingActivity.class, ad).setup().get();
        TestApp.waitUntil(() -> list(adPage) != null && list(adPage).getAdapter().getItemCount() == 4);
        assertEquals("活动", text(adPage, R.id.tv_title));

        // Pull to refresh: tiles and ads come back.
        TestApp.swipe(home.findViewById(R.id.srl_food), true);
        TestApp.waitUntil(() -> banner(home) != null && banner(home).getAdapter().getCount() == 3);
        // After the refresh, the first tile shows its meal name again.
        assertEquals("早餐", text(home, R.id.tv1));
    }

    @Test
    public void bookLunchAddTwoTakeOneAwayThenPay() throws Exception {
        BookingActivity booking = open(BookingActivity.class, 2, "午餐");
        RecyclerView dates = booking.findViewById(R.id.rv_date);
        // The date strip has one entry per date the server lists for this week and next, as
        // counted by dates().
        assertEquals(dates(), dates.getAdapter().getItemCount());
        // The first page's window list holds three windows; its food list starts with the first
        // window's foods.
        assertEquals(3, ((ListView) page(booking).getView().findViewById(R.id.rv_index)).getAdapter().getCount());
        assertEquals("牛肉拉面", rowText(booking, 0, R.id.tv_name));
        assertEquals("¥12", rowText(booking, 0, R.id.tv_price));
        // Each row spans the list, so its price and both buttons show.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row(booking, 0).getLayoutParams().width);
        assertTrue(row(booking, 0).findViewById(R.id.tv_price).getWidth() > 0);

        tap(booking, 0, R.id.iv_add);
        // Each add is a request, and the footer price only changes after the reply, so every tap
        // waits for the new total before the next one. Two portions at ¥12 give ¥24.00.
        TestApp.waitUntil(() -> "¥12.00".equals(price(booking)));
        tap(booking, 0, R.id.iv_add);
        TestApp.waitUntil(() -> "¥24.00".equals(price(booking)));
        // The count is of cart lines, not portions: two portions of one food are still one item,
        // while the row's own counter shows 2.
        assertEquals("已选中1件餐品", text(booking, R.id.tv_count));
        assertEquals("2", rowText(booking, 0, R.id.tv_num));
        JSONObject line = cartLines().getJSONObject(0);
        assertEquals(2, line.getIntValue("num"));
        // The line is booked for the first date, day(0).
        assertEquals(day(0), line.getString("subDate"));

        // Reducing lowers the stored num from 2 back to 1, and the total from ¥24.00 to ¥12.00.
        tap(booking, 0, R.id.iv_reduce);
        TestApp.waitUntil(() -> "¥12.00".equals(price(booking)));
        assertEquals(1, cartLines().getJSONObject(0).getIntValue("num"));

        booking.findViewById(R.id.tv_pay).performClick();
        Intent pay = app.getNextStartedActivity();
        assertEquals(PrepareOrderActivity.class.getName(), pay.getComponent().getClassName());
        // Pay passes the chosen cart line ids; with a single line, that is just its id.
        assertEquals(line.getString("id"), pay.getStringExtra("cartIdsStr"));
        booking.findViewById(R.id.iv_cart).performClick();
        Intent cart = app.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), cart.getComponent().getClassName());
        // The cart icon asks HomeActivity for tab index 1.
        assertEquals(1, cart.getIntExtra("index", 0));
        // HomeActivity is singleTask: the running one gets the intent and shows the cart tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().newIntent(cart).get();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_cart)).isChecked());
    }

    @Test
    public void buyTodaysFruitByCanteen() throws Exception {
        BuyFoodActivity buy = open(BuyFoodActivity.class, 4, "水果超市");
        assertEquals("水果超市", text(buy, R.id.tv_title));
        RecyclerView list = buy.findViewById(R.id.rv_content);
        // The fruit list has two items; the second one is added.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add).performClick();
        TestApp.waitUntil(() -> "已选中1件餐品".equals(text(buy, R.id.tv_count)));
        JSONObject line = cartLines().getJSONObject(0);
        // Buying is always for day(0) and one portion; no date is picked.
        assertEquals(day(0), line.getString("subDate"));
        assertEquals(1, line.getIntValue("num"));
        // With a line in the cart, the footer's pay button is enabled.
        assertTrue(buy.findViewById(R.id.tv_pay).isEnabled());
    }

    @Test
    public void otherWindowSupplyLimitAndOtherDate() throws Exception {
        BookingActivity booking = open(BookingActivity.class, 2, "午餐");
        ListView windows = page(booking).getView().findViewById(R.id.rv_index);
        // Clicking the second window loads its foods in place of the first window's.
        windows.performItemClick(windows.getChildAt(1), 1, 0);
        TestApp.waitUntil(() -> "宫保鸡丁饭".equals(rowText(booking, 0, R.id.tv_name)));
        assertEquals("红烧排骨饭", rowText(booking, 1, R.id.tv_name));
        // Its lunches fill two pages of ten: a swipe up at the end of the list loads the eleventh.
        RecyclerView foods = page(booking).getView().findViewById(R.id.rv_content);
        assertEquals(10, foods.getAdapter().getItemCount());
        // Scrolling to the last loaded row makes the list unable to scroll further, which is when
        // a pull-up loads the next page.
        foods.scrollToPosition(9);
        TestApp.waitUntil(() -> !foods.canScrollVertically(1));
        // false asks swipe for the pull-up; true, as on the home tab, is pull to refresh.
        TestApp.swipe(page(booking).getView().findViewById(R.id.srl_content), false);
        TestApp.waitUntil(() -> foods.getAdapter().getItemCount() == 11);

        // Two portions are left for the day: the third is refused with the server's message.
        tap(booking, 1, R.id.iv_add);
        TestApp.waitUntil(() -> "1".equals(rowText(booking, 1, R.id.tv_num)));
        tap(booking, 1, R.id.iv_add);
        // Two portions at ¥18 each make ¥36.00.
        TestApp.waitUntil(() -> "¥36.00".equals(price(booking)));
        tap(booking, 1, R.id.iv_add);
        TestApp.waitUntil(() -> "超出餐品供应数量".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the stored line still holds 2.
        assertEquals(2, cartLines().getJSONObject(0).getIntValue("num"));

        // The next day: its own page and counts; the footer keeps the whole cart.
        RecyclerView dates = booking.findViewById(R.id.rv_date);
        // Tapping the second date turns the pager to page 1, whose list starts again with the
        // first window's first food.
        dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_date).performClick();
        TestApp.waitUntil(() -> ((ViewPager) booking.findViewById(R.id.vp_date)).getCurrentItem() == 1
                && "牛肉拉面".equals(rowText(booking, 0, R.id.tv_name)));
        // Nothing is booked for that date, so the row's counter is hidden.
        assertEquals(View.GONE, row(booking, 0).findViewById(R.id.tv_num).getVisibility());
        assertEquals("已选中1件餐品", text(booking, R.id.tv_count));
    }

    @Test
    public void specialMealsAreForTodayAtTheChosenCanteen() throws Exception {
        BookingActivity booking = open(BookingActivity.class, 7, "特色午餐");
        // Special meals have no date strip: rv_date gets no adapter at all, and the pager holds a
        // single page.
        assertNull(((RecyclerView) booking.findViewById(R.id.rv_date)).getAdapter());
        assertEquals(1, ((ViewPager) booking.findViewById(R.id.vp_date)).getAdapter().getCount());
        // The page starts on its empty view.
        assertTrue(((TextView) page(booking).getView().findViewById(R.id.tv_empty)).isShown());

        ((Spinner) booking.findViewById(R.id.canteen_sp)).setSelection(1);
        // Picking the second canteen sets defaultText to 2 and fills the list with that canteen's
        // special meals.
        TestApp.waitUntil(() -> "2".equals(MyApplication.defaultText) && "黄焖鸡米饭".equals(rowText(booking, 0, R.id.tv_name)));
        assertFalse(page(booking).getView().findViewById(R.id.tv_empty).isShown());
    }

    /** A school without canteens: a date can still be picked, and a pull to refresh asks for nothing. */
    @Test
    public void schoolWithoutCanteens() throws Exception {
        // Emptying the server's canteens table leaves the school with no canteen for every request
        // below.
        TestApp.table("canteens").clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("gy_id", 2).putExtra("name", "午餐").putExtra("type", 1);
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        RecyclerView dates = booking.findViewById(R.id.rv_date);
        TestApp.waitUntil(() -> dates.getAdapter().getItemCount() > 1);
        // The pause lets the screen's first requests settle before the date is tapped.
        TestApp.waitFor(() -> false, 200);
        TestApp.row(dates, 1).findViewById(R.id.ll_date).performClick();
        TestApp.waitFor(() -> false, 50);
        // Even with no foods to load, the date strip moves its selection to the tapped date.
        assertEquals(1, ((DateAdapter) dates.getAdapter()).getSelectedPosition());

        BuyFoodActivity buy = Robolectric.buildActivity(BuyFoodActivity.class, intent).setup().get();
        TestApp.waitFor(() -> false, 200);
        TestApp.swipe(buy.findViewById(R.id.srl_content), true);
        TestApp.waitFor(() -> false, 50);
        // After the refresh, the list is still empty.
        assertEquals(0, list(buy).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a food screen as a tile does and waits for its first list. */
    private <T extends AppCompatActivity> T open(Class<T> type, int gyId, String name) throws Exception {
        // The same extras a tile sends: gy_id, name and type 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("gy_id", gyId).putExtra("name", name).putExtra("type", 1);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // && binds tighter than ||, so there are two ways to be ready: the food list has rows, or
        // a booking page shows its empty view.
        TestApp.waitUntil(() -> list(activity) != null && list(activity).getAdapter().getItemCount() > 0
                || page(activity) != null && page(activity).getView().findViewById(R.id.tv_empty).isShown());
        return activity;
    }

    /** The booking page shown, or null. */
    private static Fragment page(AppCompatActivity activity) {
        // Screens without vp_date, such as BuyFoodActivity, have no booking page, so page returns
        // null.
        ViewPager pager = activity.findViewById(R.id.vp_date);
        if (pager == null) {
            return null;
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive. Only the page with the user-visible hint
            // and a created view is the one on screen.
            if (f instanceof BookingFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static RecyclerView list(AppCompatActivity activity) {
        // BuyFoodActivity holds its list directly; booking screens hold theirs in the visible
        // page.
        if (activity instanceof BuyFoodActivity) {
            return activity.findViewById(R.id.rv_content);
        }
        Fragment page = page(activity);
        return page == null ? null : (RecyclerView) page.getView().findViewById(R.id.rv_content);
    }

    private static View row(AppCompatActivity activity, int position) {
        RecyclerView list = list(activity);
        // Null while no list exists yet, so waitUntil conditions can poll row before loading ends.
        return list == null ? null : TestApp.row(list, position);
    }

    private static String rowText(AppCompatActivity activity, int position, int id) {
        View row = row(activity, position);
        // Null instead of throwing while rows are still missing, so waits can compare it with
        // expected text.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(AppCompatActivity activity, int position, int id) {
        // No null check: every call follows open, which has already waited for rows.
        row(activity, position).findViewById(id).performClick();
    }

    /** The footer's price (the food rows have a tv_price too). */
    private static String price(Activity activity) {
        // Searching from tv_pay's parent limits the lookup to the footer, so a row's tv_price is
        // never matched.
        View footer = (View) activity.findViewById(R.id.tv_pay).getParent();
        return ((TextView) footer.findViewById(R.id.tv_price)).getText().toString();
    }

    private static ViewPager banner(Activity activity) {
        Banner banner = activity.findViewById(R.id.banner);
        // Null until the Banner's first child is its ViewPager and that pager has an adapter and
        // pages, so waits can poll banner.
        if (banner == null || !(((ViewGroup) banner).getChildAt(0) instanceof ViewPager)) {
            return null;
        }
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        return pager.getAdapter() == null || pager.getChildCount() == 0 ? null : pager;
    }

    /** Number of bookable dates the server gives: today to Sunday of next week. */
    private static int dates() throws IOException {
        // This week's and next week's dates are added. For example, 5 dates left this week and 7
        // next week give 12 date entries.
        JSONObject data = post("/food/getFoodTimeWeek").getJSONObject("data");
        return data.getJSONArray("本周").size() + data.getJSONArray("下周").size();
    }

    private static JSONArray cartLines() throws IOException {
        // The cart arrives as groups, each holding its lines in list.info. The lines are flattened
        // in group order, so index 0 is the first line of the first group.
        JSONArray groups = post("/order/getCart", "uid", "1001").getJSONArray("data");
        JSONArray lines = new JSONArray();
        for (int i = 0; i < groups.size(); i++) {
            lines.addAll(groups.getJSONObject(i).getJSONObject("list").getJSONArray("info"));
        }
        return lines;
    }
}
