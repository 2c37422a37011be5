// Stand-in for the game platform SDK (sign-in, billing and ads): no service is reached. It answers
// through the callback at once, in the JSON that the app reads (exit once its dialog is confirmed);
// a payment is never made.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKOrderPayChannelData;
import com.duoku.platform.single.item.DKOrderStatus;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DKPlatform {
    private static final DKPlatform instance = new DKPlatform();
    /** Set by tests alone: the pay center then answers paid. */
    public boolean paid;
    private final Map<String, DKOrderStatus> orders = new HashMap<>();

    public static DKPlatform getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        answer(callback, "function_code", 5001, "bd_uid", newId(), "bd_token", newId(), "bd_oauthid", newId());
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "function_code", 0);
    }

    public void invokePayCenterActivity(Context context, GamePropsInfo props, Object cmmmData, Object cmgbData, IDKSDKCallBack callback) {
        String orderId = newId();
        DKOrderStatus status = paid ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS : DKOrderStatus.DK_ORDER_STATUS_FAIL;
        orders.put(orderId, status);
        if (!paid) {
            answer(callback, "function_status_code", 3011, "bd_order_id", orderId);
            return;
        }
        answer(callback, "function_status_code", 3010, "bd_order_id", orderId,
                "bd_order_status", status.getValue(), "bd_order_product_id", props.id,
                "bd_order_pay_channel", DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY.getValue(), "bd_order_price", props.price, "bd_order_price_original", "");
    }

    public void invokeQueryDKOrderStatus(Context context, String orderId, int channel, IDKSDKCallBack callback) {
        DKOrderStatus status = orders.get(orderId);
        if (status == null) {
            answer(callback, "function_code", 4001);
        } else {
            answer(callback, "function_code", 4000, "bd_order_status", status.getValue());
        }
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        new AlertDialog.Builder(activity).setMessage("退出游戏?").setNegativeButton("取消", null)
                .setPositiveButton("退出", (dialog, which) -> answer(callback, "function_code", 0)).show();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void answer(IDKSDKCallBack callback, Object... keysAndValues) {
        JSONObject answer = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResponse(answer.toString());
    }
}
