/*
 * Robolectric tests that drive MainActivity against stubs of the billing SDK and the game
 * launcher, which answer at once, so each outcome can be checked right after its step. JUnit makes
 * a new test instance per test, so the activity field is rebuilt every time. DKPlatform's
 * singleton and its paid flag are shared instead, and unpay resets them after each test. Purchases
 * enter as the game's JS would, through the launcher's sendToNative function. Outcomes are read
 * back from the latest toast, the log and the launcher's sentToJS list.
 */
package com.jalnevel.IceGame.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.util.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A complete purchase message; the tests expect its baiDuItemID (1001) to come back to the
     * game and its rmb (6) to appear in the success toast.
     */
    private static final String ITEM = "{\"id\":1,\"describe\":\"金币\",\"baiDuItemID\":\"1001\",\"rmb\":\"6\"}";
    /**
     * setup() takes the activity through create, start and resume, so the SDK and launcher calls
     * made there have already answered before any test body runs.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void unpay() {
        // The flag lives on a static instance, so leaving it true would make later tests'
        // purchases succeed too.
        DKPlatform.getInstance().paid = false;
    }

    private boolean logged(String tag, String text) {
        // Matches on a substring of any entry under the tag, so a message with extra text around
        // it still counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private String buy(String msg) {
        // Reaches the function the activity registered under sendToNative; the stub's lookup has
        // no null check, so an unregistered name fails with NullPointerException.
        activity.launcher.callNative("sendToNative", msg);
        // Null means no order id was ever saved, which messageMissingAFieldOpensNothing relies on.
        return activity.getSharedPreferences(SharedUtil.PREFS, Context.MODE_PRIVATE).getString("payment_orderid", null);
    }

    private String query(String orderId) {
        MainActivity.DialogBuilder.showGetOrderidDialog(activity, orderId);
        // The negative button starts the order query, as orderDialogShowsAndQueriesTheOrder shows,
        // while the positive one only closes the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main thread, so the query's toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startLoadsAndStartsTheGame() {
        FrameLayout root = activity.findViewById(R.id.rootLayout);
        // The launcher stub's initViews adds exactly one placeholder view.
        assertEquals(1, root.getChildCount());
        // The stub logs loadingGame from loadRuntime and gameStarted from startRuntime, so these
        // prove both calls were made.
        assertTrue(logged("NativeLauncher", "loadingGame"));
        assertTrue(logged("NativeLauncher", "gameStarted"));
    }

    @Test
    public void sdkStartsThenAds() {
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("GameMainActivity", "bggameInit successparamString:"));
    }

    @Test
    public void unpaidPurchaseFailsAndKeepsTheOrder() {
        // The stub answers 3011 with an order id when unpaid; the id is still stored.
        assertNotNull(buy(ITEM));
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.launcher.sentToJS.isEmpty());
    }

    @Test
    public void paidPurchaseHandsTheItemToTheGame() {
        DKPlatform.getInstance().paid = true;
        assertNotNull(buy(ITEM));
        assertEquals("道具购买成功!\n金额:6元", ShadowToast.getTextOfLatestToast());
        assertEquals("[sendToJS:1001]", activity.launcher.sentToJS.toString());
        // Callbacks sent directly show that each 3010 answer forwards its product id. The second
        // one lacks a price and is forwarded all the same.
        activity.rechargeCallback.onResponse("{\"function_status_code\":3010,\"bd_order_product_id\":\"1002\",\"bd_order_price\":\"0.5\"}");
        activity.rechargeCallback.onResponse("{\"function_status_code\":3010,\"bd_order_product_id\":\"1003\"}");
        assertEquals("[sendToJS:1001, sendToJS:1002, sendToJS:1003]", activity.launcher.sentToJS.toString());
    }

    @Test
    public void messageMissingAFieldOpensNothing() {
        int toasts = ShadowToast.shownToastCount();
        // The message lacks rmb, so no order is started: nothing is saved, no toast appears and
        // the activity stays open.
        assertEquals(null, buy("{\"id\":1,\"describe\":\"金币\",\"baiDuItemID\":\"1001\"}"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherPayResultsToast() {
        String[][] results = {{"3012", "玩家取消支付"}, {"3013", "购买出现异常"}, {"3014", "玩家关闭支付中心"},
                {"3015", "用户透传数据不合法"}, {"4242", "未知情况"}};
        for (String[] result : results) {
            // Each code goes to the callback in turn, and the toast is checked right after it, so
            // a wrong mapping fails at its own pair.
            activity.rechargeCallback.onResponse("{\"function_status_code\":" + result[0] + "}");
            assertEquals(result[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backKeyExitsOnceTheExitDialogIsConfirmed() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back alone only opens the stub's exit dialog; the stub answers only once its positive
        // button is clicked.
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderDialogShowsAndQueriesTheOrder() {
        String orderId = buy(ITEM);
        MainActivity.DialogBuilder.showGetOrderidDialog(activity, orderId);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取订单号", shadowOf(dialog).getTitle().toString());
        assertEquals(orderId, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The stub stored this unpaid order as failed, so the query reports a failed transaction.
        assertEquals("查询成功\n订单交易失败", query(orderId));
    }

    @Test
    public void orderQueryBranches() {
        DKPlatform.getInstance().paid = true;
        assertEquals("查询成功\n订单交易成功", query(buy(ITEM)));
        // An id the stub never issued gets function_code 4001.
        assertEquals("查询失败", query("never-issued"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the answer comes from the app's own check, whatever the id.
        assertEquals("无网络连接", query("never-issued"));
    }
}
