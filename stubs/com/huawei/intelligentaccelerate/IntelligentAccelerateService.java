/*
 * Stand-in for the phone's intelligent accelerate service: another app on the device, bound by the
 * action android.intent.action.IntelligentAccelerateService, that sells bandwidth products to the
 * apps on the phone, turns their speed-up on and off and shows its own float window. There is no
 * operator network here: it keeps a small product list, the orders that applying a product opens and
 * their on/off state per app type, answers each JSON operation of IIntelligentAccelerate.doOperation,
 * and after each change broadcasts the app type's products (com.huawei.action.BANDWIDTH_SPEED_MSG_NOTIFY,
 * extra "message") in the form IntelligentAccelerateReceiver reads. Every call crosses a Parcel, as
 * between two processes.
 */
package com.huawei.intelligentaccelerate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.intelligentaccelerate.phone.aidl.IIntelligentAccelerate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class IntelligentAccelerateService extends Service {

    public static final String ACTION = "android.intent.action.IntelligentAccelerateService";
    public static final String ACTION_NOTIFY = "com.huawei.action.BANDWIDTH_SPEED_MSG_NOTIFY";

    /** The products on sale: id, product type, description. */
    private static final Object[][] PRODUCTS = {
        { 101, 0, "视频加速 4M" },
        { 102, 0, "视频加速 8M" },
        { 201, 1, "游戏加速" },
    };

    /** Per app type, the speed entries by product id. */
    private final Map<Integer, Map<Integer, JSONObject>> apps = new LinkedHashMap<Integer, Map<Integer, JSONObject>>();
    private int nextOrderId = 5001;
    private boolean floatWindowShown;
    private int positionY = -1;
    private int orientation = -1;

    private final IIntelligentAccelerate.Stub stub = new IIntelligentAccelerate.Stub() {
        @Override
        public String doOperation(String reqMsg) {
            return operate(reqMsg);
        }
    };

    /** The binder driver between the two apps: each call is marshalled into a Parcel and back. */
    private final Binder boundary = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return stub.transact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return boundary;
    }

    public synchronized boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public synchronized int getFloatWindowPositionY() {
        return positionY;
    }

    synchronized String operate(String reqMsg) {
        try {
            JSONObject req = new JSONObject(reqMsg);
            String cmd = req.getString("cmd");
            int appType = req.optInt("appType");
            if ("showFloatWindow".equals(cmd)) {
                showFloatWindow(req);
                return reply(0, "ok");
            } else if ("hideFloatWindow".equals(cmd)) {
                floatWindowShown = false;
                return reply(0, "ok");
            } else if ("appOnLine".equals(cmd)) {
                entries(appType);
            } else if ("applyBandwidth".equals(cmd) || "unApplyBandwidth".equals(cmd)) {
                JSONObject entry = entries(appType).get(req.getInt("productId"));
                if (entry == null) {
                    return reply(1, "no product " + req.getInt("productId"));
                }
                boolean apply = "applyBandwidth".equals(cmd);
                entry.put("orderId", apply ? nextOrderId++ : 0);
                entry.put("onOff", apply ? "on" : "off");
                entry.put("appScene", req.optString("appScene"));
                if (apply) {
                    showFloatWindow(req);
                }
            } else if ("startBandwidthSpeedUp".equals(cmd) || "stopBandwidthSpeedUp".equals(cmd)) {
                JSONObject entry = order(appType, req.getInt("orderId"));
                if (entry == null) {
                    return reply(2, "no order " + req.getInt("orderId"));
                }
                entry.put("onOff", "startBandwidthSpeedUp".equals(cmd) ? "on" : "off");
                entry.put("appScene", req.optString("appScene"));
            } else {
                return reply(-1, "unknown cmd " + cmd);
            }
            notifyProducts(appType);
            return reply(0, "ok");
        } catch (JSONException e) {
            return "{\"result\":-1,\"description\":\"bad request\"}";
        }
    }

    private void showFloatWindow(JSONObject req) {
        floatWindowShown = true;
        positionY = req.optInt("positionY", positionY);
        orientation = req.optInt("orientation", orientation);
    }

    private Map<Integer, JSONObject> entries(int appType) throws JSONException {
        Map<Integer, JSONObject> entries = apps.get(appType);
        if (entries == null) {
            entries = new LinkedHashMap<Integer, JSONObject>();
            for (Object[] p : PRODUCTS) {
                entries.put((Integer) p[0], new JSONObject().put("productId", p[0]).put("orderId", 0)
                        .put("onOff", "off").put("productType", p[1]).put("appScene", "").put("description", p[2]));
            }
            apps.put(appType, entries);
        }
        return entries;
    }

    private JSONObject order(int appType, int orderId) throws JSONException {
        for (JSONObject entry : entries(appType).values()) {
            if (orderId != 0 && entry.getInt("orderId") == orderId) {
                return entry;
            }
        }
        return null;
    }

    private void notifyProducts(int appType) throws JSONException {
        JSONArray speedEntiy = new JSONArray();
        for (JSONObject entry : entries(appType).values()) {
            speedEntiy.put(entry);
        }
        JSONArray message = new JSONArray().put(new JSONObject().put("appType", appType).put("speedEntiy", speedEntiy));
        sendBroadcast(new Intent(ACTION_NOTIFY).putExtra("message", message.toString()));
    }

    private static String reply(int result, String description) throws JSONException {
        return new JSONObject().put("result", result).put("description", description).toString();
    }
}
