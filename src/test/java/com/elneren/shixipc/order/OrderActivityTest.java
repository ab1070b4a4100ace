/*
 * Checks the cloud-storage shop screen against a PayServer whose address is put into the
 * shix.pay.url property before each test. Package cards are filled from that server, and buying
 * posts an order whose number is kept in the "wxorderid" preference. Resuming the screen checks
 * that kept order; once it is paid, the screen shows the cloud period and sends set-up messages to
 * the camera. Those messages come back through the static SHIXCOMMONInterface callback into
 * toCamera, tagged with the camera's did. Server and camera replies come from other threads, so
 * every check waits through await while the main looper is idled.
 */
package com.elneren.shixipc.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.AdCloudActivity;
import com.elneren.shixipc.activity.CloudDateActivity;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    /** The pay server keeps its orders for the whole run: each test buys for a camera of its own. */
    private static int cameras;
    /**
     * JUnit builds a new instance for every test, so each takes the next number. The first gives
     * SHIX000001ABCDE, the second SHIX000002ABCDE.
     */
    private final String did = String.format("SHIX%06dABCDE", ++cameras);
    private final List<JSONObject> toCamera = new ArrayList<>();

    @Before
    public void payServerAndCamera() throws Exception {
        System.setProperty("shix.pay.url", PayServer.start());
        NUIMainActivity.setSHIXCOMMONInterface(new NUIMainActivity.SHIXCOMMONInterface() {
            @Override
            public void CallBackSHIXJasonCommon(String camera, String strJson) {
                synchronized (toCamera) {
                    try {
                        // The camera's id is added to the parsed JSON as "did" so tests can check
                        // which camera each message went to. Text that is not JSON becomes an
                        // AssertionError.
                        toCamera.add(new JSONObject(strJson).put("did", camera));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
    }

    @After
    public void forgetCamera() {
        // The callback is static; clearing it keeps later tests' messages out of this list.
        NUIMainActivity.setSHIXCOMMONInterface(null);
    }

    /** Idles the main looper until the condition holds (replies come from other threads). */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // The deadline is checked before each round, so a condition that never holds fails
            // after 15 s with the name of what was awaited.
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The intent the camera list's "cloud storage" entry builds. */
    private ActivityController<OrderActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("cameraid", did);
        intent.putExtra("camera_name", "门口");
        return Robolectric.buildActivity(OrderActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view) {
        // Only a touch-down at (1,1) is sent. The cards react to it, and this is how tests select
        // one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String keptOrder() {
        return CommonUtil.GetCommonShareStringValue(RuntimeEnvironment.getApplication(), "wxorderid", "");
    }

    /** Waits for the cards, touches one (if given) and buys; gives the order number kept. */
    private static String buy(OrderActivity order, int card) throws Exception {
        // Either a regular card or the promotion card shows, because the promotion hides the
        // regular ones. A card of 0 skips the touch, since the promotion card is already selected.
        await("the cards", () -> order.findViewById(R.id.rl_cloud0).getVisibility() == View.VISIBLE
                || order.findViewById(R.id.rl_cloud4).getVisibility() == View.VISIBLE);
        if (card != 0) {
            touch(order.findViewById(card));
        }
        order.findViewById(R.id.tvCloudSure).performClick();
        // A kept number longer than one character means the order was posted and stored.
        await("the order", () -> keptOrder().length() > 1);
        return keptOrder();
    }

    private static String day(long seconds) {
        // Seconds are turned into milliseconds for Date and formatted in the screen's date
        // pattern, in the default time zone.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(seconds * 1000));
    }

    @Test
    public void packagesFillTheCardsATouchedCardShowsItsTotalAndPullRefreshes() throws Exception {
        final OrderActivity order = open().get();
        await("the cards", () -> order.findViewById(R.id.rl_cloud0).getVisibility() == View.VISIBLE);
        assertEquals("门口 云存业务", text(order, R.id.tv_ordertitle));
        assertEquals("月卡", text(order, R.id.tv_name0));
        assertEquals("¥:19.9/30天", text(order, R.id.tv_salesPrice0));
        assertEquals("¥:30/30天", text(order, R.id.tv_discountPrice0));
        assertEquals("套餐时间：一年", text(order, R.id.tv_goodsDay2));
        assertEquals("套餐时间：永久", text(order, R.id.tv_goodsDay3));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_cloud3).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.rl_cloud4).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ll_cloudM).getVisibility());

        // Buying with no card touched only shows a toast.
        order.findViewById(R.id.tvCloudSure).performClick();
        assertEquals("请选择购买套餐", ShadowToast.getTextOfLatestToast());

        touch(order.findViewById(R.id.rl_cloud2));
        // Touching card 2 fills the total and the summary from that card's package.
        assertEquals("总计： ¥168", text(order, R.id.tv_allprice));
        assertEquals("您已选择 年卡\n套餐时间:一年", text(order, R.id.tv_allshow));

        SwipeRefreshLayout swipe = order.findViewById(R.id.swip_refresh_layout);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, since no pull gesture is sent here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh first hides the cards and resets the total to "----" during the call; then the
        // cards are loaded again.
        assertEquals(View.GONE, order.findViewById(R.id.rl_cloud0).getVisibility());
        assertEquals("----", text(order, R.id.tv_allprice));
        await("the cards again", () -> order.findViewById(R.id.rl_cloud0).getVisibility() == View.VISIBLE);
        assertEquals("季卡", text(order, R.id.tv_name1));
    }

    @Test
    public void buyPostsTheOrderKeepsItsNumberAndHandsItToWeChat() throws Exception {
        OrderActivity order = open().get();
        SystemValue.isWXCheck = false;
        String orderNo = buy(order, R.id.rl_cloud1);

        JSONObject atServer = PayServer.order(orderNo);
        assertEquals(did, atServer.getString("deviceId"));
        // Card 1 was touched, and the order names package 2. Its status is the server's starting
        // one until markPaid is called.
        assertEquals(2, atServer.getInt("spuId"));
        assertEquals("未支付", atServer.getString("orderStatus"));
        // isWXCheck was cleared before buying, so true here shows the payment request was
        // attempted. No screen starts because the payment app is not installed.
        assertTrue("the WeChat request was made", SystemValue.isWXCheck);
        assertNull("WeChat is not installed", shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void resumeChecksTheKeptOrderThenTheCameraShowsItsCloudPeriod() throws Exception {
        ActivityController<OrderActivity> controller = open();
        final OrderActivity order = controller.get();
        await("the status", () -> order.findViewById(R.id.ll_cloudTime).getVisibility() == View.VISIBLE);
        // Before any order, the status line starts with the did followed by the no-cloud text.
        assertTrue(text(order, R.id.tv_cloudtime).startsWith(did + " 当前设备未购买云存储"));
        String orderNo = buy(order, R.id.rl_cloud0);

        // Resuming looks up the kept order, shows its number and status in a toast and clears the
        // kept number.
        controller.pause().resume();
        await("the order's status", () -> keptOrder().isEmpty());
        assertEquals(orderNo + "\n未支付", ShadowToast.getTextOfLatestToast());

        long paid = System.currentTimeMillis() / 1000 - 3600;
        PayServer.markPaid(orderNo, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(paid * 1000)));
        synchronized (toCamera) {
            // Earlier messages are dropped so that only those sent after this resume are counted.
            toCamera.clear();
        }
        controller.pause().resume();
        await("the cloud period", () -> text(order, R.id.tv_cloudtime).startsWith("云存开始时间"));
        // Card 0 gives 31 days. For example, paid at second P shows P's day as the start and the
        // day of P + 31 × 86400 as the end.
        assertEquals("云存开始时间:" + day(paid) + "\n\n云存结束时间:" + day(paid + 31 * 86400),
                text(order, R.id.tv_cloudtime));

        await("the camera's set-up", () -> {
            synchronized (toCamera) {
                return toCamera.size() >= 3;
            }
        });
        synchronized (toCamera) {
            JSONObject cloudInfo = null;
            List<String> pros = new ArrayList<>();
            for (JSONObject reply : toCamera) {
                assertEquals(did, reply.getString("did"));
                pros.add(reply.getString("pro"));
                if (reply.getString("pro").equals("set_cloudinfo")) {
                    cloudInfo = reply;
                }
            }
            // All three set-up kinds must be among the messages. Others may come too, and the list
            // is printed on failure.
            assertTrue(pros.toString(), pros.containsAll(List.of("set_cypushcloud", "set_alarm", "set_cloudinfo")));
            assertNotNull(cloudInfo);
            assertEquals(31, cloudInfo.getInt("cloudDays"));
            long cloudTime = Long.parseLong(cloudInfo.getString("cloudTime"));
            // cloudTime is a string of seconds and may be up to 100 s after the paid time.
            assertTrue(cloudTime >= paid && cloudTime < paid + 100);
        }
        // The 31 days are also stored in the preference named by the did plus "Cloud".
        assertEquals(31, CommonUtil.GetCommonShareIntValue(order, did + "Cloud", 0));

        order.findViewById(R.id.tv_order_form).performClick();
        // With this recent paid order, the order-form button opens OrderFormActivity; a test
        // further down shows an older one opening a dialog instead.
        assertEquals(OrderFormActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderScreensOpenWithTheCameraTheyWereGiven() throws Exception {
        OrderActivity order = open().get();
        order.findViewById(R.id.tv_order_form).performClick();
        Intent form = shadowOf(order).getNextStartedActivity();
        OrderFormActivity formScreen = Robolectric.buildActivity(OrderFormActivity.class, form).setup().get();
        // The form screen shows the did from the intent as its title and loads a fixed shop
        // address.
        assertEquals(did, text(formScreen, R.id.tv_title));
        assertEquals("https://www.shop.example",
                shadowOf((WebView) formScreen.findViewById(R.id.webview)).getLastLoadedUrl());

        order.findViewById(R.id.cloud_remove).performClick();
        Intent cloud = shadowOf(order).getNextStartedActivity();
        assertEquals(CloudDateActivity.class.getName(), cloud.getComponent().getClassName());
        Activity cloudScreen = Robolectric.buildActivity(CloudDateActivity.class, cloud).setup().get();
        assertEquals("门口", text(cloudScreen, R.id.tv_title));

        // OrderActivity hides tvAdCloud in either case; this is what a tap on it would do.
        order.findViewById(R.id.tvAdCloud).performClick();
        Intent ad = shadowOf(order).getNextStartedActivity();
        // The ad screen gets the did as "cameraid" and shows the camera name as its title.
        assertEquals(did, ad.getStringExtra("cameraid"));
        Activity adScreen = Robolectric.buildActivity(AdCloudActivity.class, ad).setup().get();
        assertEquals("门口", text(adScreen, R.id.tv_title));
        adScreen.findViewById(R.id.back).performClick();
        assertTrue(adScreen.isFinishing());
    }

    @Test
    public void anOrderOlderThanThreeDaysOffersTheSupportIdInstead() throws Exception {
        ActivityController<OrderActivity> controller = open();
        final OrderActivity order = controller.get();
        String orderNo = buy(order, R.id.rl_cloud0);
        // A payment date years back makes the order older than three days.
        PayServer.markPaid(orderNo, "2020-01-01 10:00:00");
        controller.pause().resume();
        await("the order's status", () -> keptOrder().isEmpty());
        assertEquals(orderNo + "\n支付成功", ShadowToast.getTextOfLatestToast());
        await("the cloud period", () -> text(order, R.id.tv_cloudtime).startsWith("云存开始时间"));

        order.findViewById(R.id.tv_order_form).performClick();
        // For such an order no screen starts. The dialog's positive button copies the support id
        // to the clipboard, shows a toast and closes the dialog.
        assertNull(shadowOf(order).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("订单管理", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        ClipboardManager clipboard = (ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support_wx_001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promotionShowsOnlyItsCardPreselectedAndBuysItsPackage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Three preferences set up the promotion: isCloudL 1, cloudLDays 7 and, for this did, an
        // add time 8 days back. With them, the promotion panel shows as soon as the screen is
        // built.
        CommonUtil.SaveCommonShare(app, "isCloudL", null, 1);
        CommonUtil.SaveCommonShare(app, "cloudLDays", null, 7);
        CommonUtil.SaveCommonShare(app, did + "addnow", null, (int) (System.currentTimeMillis() / 1000) - 8 * 86400);
        final OrderActivity order = open().get();
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_cloudM).getVisibility());
        await("the promotion card", () -> order.findViewById(R.id.rl_cloud4).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, order.findViewById(R.id.rl_cloud0).getVisibility());
        assertEquals("限时特惠月卡", text(order, R.id.tv_name4));
        // The promotion card is preselected, so the total is filled without a touch.
        assertEquals("总计： ¥9.9", text(order, R.id.tv_allprice));

        // buy with 0 skips the touch, and the order it posts names package 5.
        assertEquals(5, PayServer.order(buy(order, 0)).getInt("spuId"));
    }

    @Test
    public void payServerDownLeavesTheShopEmpty() throws Exception {
        // Binding port 0 gets a free loopback port, and closing it leaves nothing listening there,
        // so requests to it fail.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("shix.pay.url", "http://127.0.0.1:" + closed.getLocalPort());
        OrderActivity order = open().get();
        // A fixed wait of 20 rounds, about 1.2 s, is used because what is checked is that nothing
        // arrives.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(View.GONE, order.findViewById(R.id.rl_cloud0).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ll_cloudTime).getVisibility());
        assertEquals("----", text(order, R.id.tv_allprice));
    }
}
