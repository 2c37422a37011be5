/*
 * Hosts the Egret game runtime in an activity and bridges in-game purchases to the DKPlatform pay
 * center. onCreate sets up the launcher, starts loading the runtime, initializes the SDK (which
 * then initializes ads) and registers the "sendToNative" bridge. A JS purchase request opens the
 * pay center, and rechargeCallback receives the outcome. On success it saves the order id and
 * sends the product id back to JS through sendToJS. The back key goes through the SDK's exit flow,
 * which ends the whole process. DialogBuilder shows an order id and can query that order's status.
 */
package com.jalnevel.IceGame.bd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKOrderPayChannelData;
import com.duoku.platform.single.item.DKOrderStatus;
import com.duoku.platform.single.item.GamePropsInfo;
import com.duoku.platform.single.util.SharedUtil;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NativeActivity {
    private final String token = "YOUR_EGRET_LAUNCHER_TOKEN";
    /**
     * Passed to startRuntime once loading reaches the game stage, so the runtime shows its
     * frame-rate display.
     */
    private final boolean showFPS = true;
    private FrameLayout rootLayout = null;
    private Handler handler = new Handler();
    /**
     * The steps run in a fixed order. Views are attached and progressCallback is assigned before
     * loadRuntime starts, so loading events reach the callback. SDK init and the JS bridge come
     * after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.rootLayout);

        launcher.initViews(rootLayout);
        launcher.closeLoadingViewAutomatically = 1;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;
        // Only "loadingGame" does anything: it starts the runtime. Every other stage is ignored,
        // including loadRuntimeFailed, so a failed load gives no retry and no message.
        progressCallback = new NativeCallback(){
            @Override
            public void onCallback(String msg, int val) {
                switch (msg) {
                    case "loadingRuntime":
                        break;
                    case "loadingGame":
                        launcher.startRuntime(showFPS);
                        break;
                    case "gameStarted":
                        break;
                    case "loadRuntimeFailed":
                        break;
                    default:
                        break;
                }
            }
        };
        launcher.loadRuntime(token);

        initSDK();
        //JS发送给Android
        launcher.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                Log.d("egret测试:",msg);
                try {
                    // Expects a JSON object with the keys id, describe, baiDuItemID and rmb.
                    // Non-JSON text or a missing key throws, the catch only prints the stack, and
                    // no pay center opens. For example,
                    // {"id":1,"describe":"Gold","baiDuItemID":"p1","rmb":"6"} builds props with
                    // product id p1, price "6" and name Gold.
                    JSONObject object = new JSONObject(msg);
                    int id = object.getInt("id");
                    String productName = object.getString("describe");
                    String productId = object.getString("baiDuItemID");
                    String productPrice = object.getString("rmb");
                    GamePropsInfo props = new GamePropsInfo(productId,productPrice,productName,"qpfangshua");
                    // This call does not grant anything itself; the purchase outcome comes back
                    // through rechargeCallback, which is the only place that notifies the game.
                    DKPlatform.getInstance().invokePayCenterActivity(MainActivity.this,props,null,null,rechargeCallback);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
        /**
         * As a field initializer this runs at construction, before onCreate, so the callback
         * already exists when any purchase starts. It dispatches on function_status_code, and only
         * 3010 reports a product back to the game. Every other code only shows a toast.
         */
        IDKSDKCallBack rechargeCallback = new IDKSDKCallBack() {
        public void onResponse(String result) {
            Log.d("GamePropsActivity", result);
            try {
                JSONObject json = new JSONObject(result);
                int functionStatusCode = json.getInt("function_status_code");
                if (functionStatusCode == 3010)
                {
                    String bd_order_status = null;
                    String bd_order_product_id = null;
                    String bd_order_pay_channel = null;
                    String bd_order_price = null;
                    String bd_order_price_original = null;
                    int total;
                    // The order id is stored under payment_orderid here and in the 3011 branch.
                    // Each save overwrites the previous id, and other codes leave it untouched.
                    if (json.has("bd_order_id"))
                    {
                        SharedUtil.getInstance(MainActivity.this).saveString("payment_orderid", json.getString("bd_order_id"));
                    }
                    // Each optional field below stays null when its key is absent from the
                    // response.
                    if (json.has("bd_order_status")) {
                        bd_order_status = json.getString("bd_order_status");
                    }
                    if (json.has("bd_order_product_id")) {
                        bd_order_product_id = json.getString("bd_order_product_id");
                    }
                    if (json.has("bd_order_pay_channel")) {
                        bd_order_pay_channel = json.getString("bd_order_pay_channel");
                    }
                    if (json.has("bd_order_price")) {
                        bd_order_price = json.getString("bd_order_price");
                    }
                    if (json.has("bd_order_price_original"))
                    {
                        bd_order_price_original = json.getString("bd_order_price_original");
                    }
                    if ("".equals(bd_order_price_original) || bd_order_price_original == null) {
                        total = "".equals(bd_order_price) || bd_order_price == null ? 0 : (int) Math.round(Double.parseDouble(bd_order_price) * 10);
                    } else {
                        total = (int) Math.round(Double.parseDouble(bd_order_price_original) * 10);
                    }

                    Toast.makeText(MainActivity.this,"道具购买成功!\n金额:"+bd_order_price+"元",Toast.LENGTH_LONG).show();
                    // The product id is the only data returned to the game; if the response had no
                    // bd_order_product_id, null is sent.
                    MainActivity.this.sendToJS(bd_order_product_id);

                }
                else if (functionStatusCode == 3015)
                {
                    Toast.makeText(MainActivity.this, "用户透传数据不合法", Toast.LENGTH_LONG).show();
                }
                else if (functionStatusCode == 3014)
                {
                    Toast.makeText(MainActivity.this, "玩家关闭支付中心", Toast.LENGTH_LONG).show();
                }
                else if (functionStatusCode == 3011)
                {
                    // Even a failed purchase keeps its order id if the response carries one.
                    if (json.has("bd_order_id"))
                    {
                        SharedUtil.getInstance(MainActivity.this).saveString("payment_orderid", json.getString("bd_order_id"));
                    }
                    Toast.makeText(MainActivity.this, "购买失败", Toast.LENGTH_LONG).show();
                }
                else if (functionStatusCode == 3013)
                {
                    Toast.makeText(MainActivity.this, "购买出现异常", Toast.LENGTH_LONG).show();
                }
                else if (functionStatusCode == 3012)
                {
                    Toast.makeText(MainActivity.this, "玩家取消支付", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(MainActivity.this,"未知情况", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };





    //native发送给JS
    private void sendToJS(String msg){
        // Delivers msg to the JS side's "sendToJS" interface; within this class it is called only
        // after a successful purchase.
        launcher.callExternalInterface("sendToJS",msg);
    }
    /**
     * Initializes DKPlatform in pay mode. The listener acts only when function_code is 5001: it
     * shows a toast and then calls initAds, so ads start only after SDK init succeeds. Any other
     * code is just logged.
     */
    private void initSDK() {
        IDKSDKCallBack initCompleteListener = new IDKSDKCallBack() {
            public void onResponse(String result) {
                Log.d("GameMainActivity", result);
                try {
                    JSONObject jso = new JSONObject(result);
                    if (5001 == jso.getInt("function_code")) {
                        // getString throws if bd_uid, bd_token or bd_oauthid is missing, which
                        // skips both the toast and initAds even when the code is 5001.
                        String bduid =jso.getString("bd_uid");
                        String bdtoken = jso.getString("bd_token");
                        String bdoauthid = jso.getString("bd_oauthid");
                        Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
                        initAds();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        DKPlatform.getInstance().init(this, false, DKPlatformSettings.SdkMode.SDK_PAY, initCompleteListener);
    }
    private void initAds() {
        // The ads init result is only logged; nothing waits on it or checks it.
        DKPlatform.getInstance().bdgameInit(this, new IDKSDKCallBack() {
            public void onResponse(String result) {
                Log.d("GameMainActivity", "bggameInit successparamString:" + result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Back is consumed (returns true) and handed to bdgameExit, and the activity closes only if
     * that flow calls back. All other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DKPlatform.getInstance().bdgameExit(this, new IDKSDKCallBack() {
                    public void onResponse(String result) {
                        exitGameDirectly();
                    }
                });
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }
    private void exitGameDirectly() {
        finish();
        // Killing the process after finish ends everything running in it, including the game
        // runtime, rather than leaving the process alive in the background.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap. "关闭" just dismisses it,
     * while "查询订单状态" queries the order on the YEEPAY channel and shows the result as a toast.
     */
    static class DialogBuilder {
        public static void showGetOrderidDialog(final Context context, final String orderId) {
            new AlertDialog.Builder(context).setCancelable(false).setTitle("获取订单号")
                    .setMessage(orderId).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("查询订单状态", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DKPlatform.getInstance().invokeQueryDKOrderStatus(context, orderId, DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY.getValue(), new IDKSDKCallBack() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        JSONObject objRoot = new JSONObject(result);
                                        int function_code = objRoot.getInt("function_code");
                                        // 4000 means the query succeeded, and bd_order_status is
                                        // mapped to a message. A status matching none of the known
                                        // values leaves only the "查询成功" header.
                                        if (4000 == function_code) {
                                            StringBuilder strQueryResult = new StringBuilder("查询成功\n");
                                            //查询成功的情况下，订单的标记编号值为orderStatus
                                            int orderStatus = objRoot.getInt("bd_order_status");
                                            if (DKOrderStatus.DK_ORDER_STATUS_DEALING.getValue() == orderStatus) {
                                                strQueryResult.append("订单处理中");
                                            } else if (DKOrderStatus.DK_ORDER_STATUS_FAIL.getValue() == orderStatus) {
                                                strQueryResult.append("订单交易失败");
                                            } else if (DKOrderStatus.DK_ORDER_STATUS_SMS_SEND.getValue() == orderStatus) {
                                                strQueryResult.append("短信已发出");
                                            } else if (DKOrderStatus.DK_ORDER_STATUS_SUCCESS.getValue() == orderStatus) {
                                                strQueryResult.append("订单交易成功");
                                            } else if (DKOrderStatus.DK_ORDER_STATUS_UNKNOWN.getValue() == orderStatus) {
                                                strQueryResult.append("订单状态未知");
                                            }
                                            Toast.makeText(context, strQueryResult.toString(), Toast.LENGTH_LONG).show();
                                        } else if (4001 == function_code) {
                                            // On 4001 connectivity is checked to tell "no network"
                                            // apart from other failures; any other function_code
                                            // shows nothing.
                                            if (!isNetworkConnected(context)) {
                                                Toast.makeText(context, "无网络连接", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "查询失败", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).show();
        }

        /**
         * Returns true only when an active network exists and is connected or connecting; with no
         * active network it returns false.
         */
        public static boolean isNetworkConnected(Context context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnectedOrConnecting();
            }
            return false;
        }
    }

}
