/*
 * Robolectric tests of the VIP page. Each test starts a stub server from DATA, logs in with one of
 * its tokens and builds VipAppActivity, then checks views, stored preferences and the intents
 * started by clicks. DATA has two users: u1 is an app VIP and zero-buy member with 4 attend days,
 * and u2 is neither but has a zero-buy link. It also has three products. The same test can open
 * the page for both users one after the other, because login overwrites the stored token.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.lormevio.sports.fitness.activity.VipAppActivity;
import com.lormevio.sports.fitness.activity.VipRightsActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.activity.ZeroBuyActivity;
import com.lormevio.sports.fitness.data.response.VIPProduct;
import com.lormevio.sports.fitness.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VipTest {
    /**
     * currentPrice is in hundredths of the shown amount: 1990 is shown as "¥19.9" and 19800 as
     * "¥198", as the buy-row assertions check.
     */
    private static final String DATA = "{'users':[{'id':'u1','token':'t1','name':'Ann'},{'id':'u2','token':'t2','name':'Bob'}],"
            + "'vipUsers':[{'userId':'u1','name':'Ann','appVip':true,'zeroBuyer':true,'zeroBuyAttendDays':4,'exerciseDuration':6},"
            + "{'userId':'u2','name':'Bob','zeroBuyUrl':'http://zero.test/'}],"
            + "'products':[{'type':0,'name':'月卡','currentPrice':1990},{'type':0,'name':'年卡','currentPrice':19800,'recommended':true},"
            + "{'type':1,'name':'0元购','currentPrice':0}]}";
    private final StubServer server = TestSupport.startServer(DATA);
    /**
     * Tests write the protocol URL and hotline keys into these preferences, and they read back the
     * agreement flag.
     */
    private final SharedPreferences prefs = TestSupport.app().getSharedPreferences("app_config", Context.MODE_PRIVATE);

    @After
    public void stop() {
        server.stop();
    }

    private Activity open(String token) throws Exception {
        // Only the token matters here: the name the page shows comes from the server's vipUsers
        // entry (Ann), not from this user JSON.
        TestSupport.login("{'name':'x'}", token);
        final Activity a = Robolectric.buildActivity(VipAppActivity.class).setup().get();
        // The footer's customer service view is used as the sign that the page is built; it is
        // present for both users, while nameTv is not.
        TestSupport.waitUntil(() -> a.findViewById(R.id.customer_service_tv) != null);
        return a;
    }

    private static boolean selected(RecyclerView products, int i) {
        // Child index i equals the adapter position only while every product row is laid out.
        return products.getChildAt(i).findViewById(R.id.productChindView).isActivated();
    }

    @Test
    public void vipPageShowsHeadsBuyRowAndEntries() throws Exception {
        final Activity a = open("t1");
        assertEquals("Ann", text(a, R.id.nameTv));
        assertTrue(text(a, R.id.endTimeTv).endsWith("到期，购买后顺延"));
        final RecyclerView products = a.findViewById(R.id.productRecyclerView);
        // The product marked recommended (年卡, index 1) starts selected, so the buy row shows its
        // price.
        assertTrue(selected(products, 1) && !selected(products, 0));
        assertEquals("¥198 立即开通", text(a, R.id.vipBuyTv));
        products.getChildAt(0).performClick();
        // The selection change is awaited rather than asserted at once, since the update may be
        // posted to the main looper.
        TestSupport.waitUntil(() -> selected(products, 0) && !selected(products, 1));
        assertEquals("¥19.9 立即开通", text(a, R.id.vipBuyTv));
        CheckBox box = a.findViewById(R.id.vipCheckBox);
        assertTrue(box.isChecked());
        box.performClick();
        // The default passed is true, so reading false proves that the click stored the unchecked
        // state.
        assertFalse(prefs.getBoolean("APP_VIP_IS_READ_KEY", true));
        a.findViewById(R.id.vipH5Tv).performClick();
        // No protocol URL is stored yet, so the tap must start nothing; the next lines store one
        // and expect WebActivity with it.
        assertNull(shadowOf(a).getNextStartedActivity());
        prefs.edit().putString("APPCONFIG_APPVIPPROTOCOLURL_KEY", "http://p.test/").commit();
        a.findViewById(R.id.vipH5Tv).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://p.test/", web.getStringExtra("url"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.punchCardViewGroup).getVisibility());
        // u1 is already a zero buyer, so the free-VIP image is hidden and the punch card shows its
        // 4 days.
        assertEquals(View.GONE, a.findViewById(R.id.vipForFreeIV).getVisibility());
        assertEquals("已累计打卡4天", text(a, R.id.daysTv));

        Activity b = open("t2");
        // u2 is not an app VIP, so the page built for it has no nameTv, and the agreement box
        // starts unchecked.
        assertNull(b.findViewById(R.id.nameTv));
        assertFalse(((CheckBox) b.findViewById(R.id.vipCheckBox)).isChecked());
        assertEquals(View.GONE, b.findViewById(R.id.punchCardViewGroup).getVisibility());
        b.findViewById(R.id.vipForFreeIV).performClick();
        Intent zero = shadowOf(b).getNextStartedActivity();
        assertEquals(ZeroBuyActivity.class.getName(), zero.getComponent().getClassName());
        assertEquals("http://zero.test/", zero.getStringExtra("url"));
        // The zero-buy intent carries the type 1 product, found by name among the three in DATA.
        assertEquals("0元购", ((VIPProduct) zero.getSerializableExtra("product")).getName());
    }

    @Test
    public void footerRightsOpenTheirIndex() throws Exception {
        // The hotline is stored before the page is opened, so the footer text is built with it.
        prefs.edit().putString("APPCONFIG_APPHOTLINE_KEY", "400-100").commit();
        Activity a = open("t2");
        assertEquals("客服咨询电话：400-100（工作日：10:00-18:00）", text(a, R.id.customer_service_tv));
        int[] ids = {R.id.train_container, R.id.boutique_container, R.id.battalion_discount_container, R.id.get_tb_container,
                R.id.stiker_container, R.id.badge_container, R.id.customer_service_container, R.id.hide_visit_container};
        // The expected index is the view's position in ids, so this array's order must match the
        // order the page assigns.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent rights = shadowOf(a).getNextStartedActivity();
            assertEquals(VipRightsActivity.class.getName(), rights.getComponent().getClassName());
            assertEquals(i, rights.getIntExtra("index", -1));
            // The default passed is true, so false proves the page sends isVip=false for u2.
            assertFalse(rights.getBooleanExtra("isVip", true));
        }
    }

    @Test
    public void punchUpdatesDaysAndBuyStaysUnpaid() throws Exception {
        final Activity a = open("t1");
        a.findViewById(R.id.punchTv).performClick();
        // The server adds one day only for a zero buyer who has not punched yet, so 4 becomes 5,
        // and the page must refresh from its answer.
        TestSupport.waitUntil(() -> "已累计打卡5天".equals(text(a, R.id.daysTv)));
        assertEquals("今日已打卡", text(a, R.id.punchTv));
        assertFalse(a.findViewById(R.id.punchTv).isEnabled());
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.vipRecyclerView)).getAdapter().getItemCount());
        a.findViewById(R.id.vipBuyTv).performClick();
        // No test here calls BillingStandIn.setPaid, so its static flag stays false.
        assertEquals("支付未完成，未能购买", ShadowToast.getTextOfLatestToast());
    }
}
