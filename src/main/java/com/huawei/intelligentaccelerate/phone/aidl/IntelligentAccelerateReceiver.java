/*
 * Receives broadcasts whose message extra is a JSON array of app entries, turns the matching speed
 * entries into RecieverProductInfo objects, and stores the list on the manager singleton. Each
 * outer entry that passes the type filter adds one object for each JSON object in its speedEntiy
 * array. The appType comes from the outer entry and the other fields from the inner one. The store
 * happens in finally, so it runs after a parse error too, while an empty or absent message leaves
 * the stored list untouched.
 */
package com.huawei.intelligentaccelerate.phone.aidl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntelligentAccelerateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // An empty or absent message skips everything, including the store in finally.
        if (!TextUtils.isEmpty(message)) {
            // Stays null if the message is not a JSON array, and that null is what finally stores.
            List<RecieverProductInfo> receiverList = null;
            try {
                JSONArray jsonArrayOut = new JSONArray(message);
                receiverList = new ArrayList<RecieverProductInfo>();
                for (int i = 0; i < jsonArrayOut.length(); i++) {
                    // getJSONObject throws for a non-object element, which ends the loop and
                    // stores only the entries collected so far.
                    JSONObject jsonObjectOut = jsonArrayOut.getJSONObject(i);
                    Log.i("IntelligentAccelerateReceiver", "recieve" + i + ":" + jsonObjectOut);
                    // only entries with appType 0 or -3, or productType 0, are taken
                    if (jsonObjectOut == null || (jsonObjectOut.optInt("appType") != 0 && jsonObjectOut.optInt("appType") != -3
                          && jsonObjectOut.optInt("productType", -1) != 0)
                           ) { 
                          // For example, appType 5 with productType 0 is kept, while appType 5
                          // with no productType reads as -1 and is skipped; a missing appType
                          // reads as 0 and passes.
                          continue;
                      }
                    JSONArray jsonArrayIn = jsonObjectOut.optJSONArray("speedEntiy");
                    // A missing or empty speedEntiy array adds nothing for that entry.
                    if (jsonArrayIn != null && jsonArrayIn.length() > 0) {
                       
                        for (int j = 0 ; j < jsonArrayIn.length(); j++) {
                            // optJSONObject yields null for non-object items, which are skipped
                            // without ending the parse.
                            JSONObject jsonObjectIn = jsonArrayIn.optJSONObject(j);
                            if (jsonObjectIn!= null) {
                                RecieverProductInfo recieverinfo = new RecieverProductInfo();
                                recieverinfo.setProductId(jsonObjectIn.optInt("productId"));
                                recieverinfo.setOrderId(jsonObjectIn.optInt("orderId"));
                                // isOn is true only for the exact lowercase string on; a missing
                                // onOff reads as an empty string and gives false.
                                recieverinfo.setOn(jsonObjectIn.optString("onOff").equals("on"));
                                // productType falls back to -1 when absent, while productId and
                                // orderId fall back to 0.
                                recieverinfo.setProductType(jsonObjectIn.optInt("productType", -1));
                                recieverinfo.setAppScene(jsonObjectIn.optString("appScene"));
                                // appType comes from the outer entry, so every product under one
                                // entry shares it.
                                recieverinfo.setAppType(jsonObjectOut.optInt("appType"));
                                recieverinfo.setDescription(jsonObjectIn.optString("description"));
                                receiverList.add(recieverinfo);
                                Log.i("IntelligentAccelerateReceiver", " receiverList.add(receiverInfo);" + recieverinfo);
                            }
                        }
                    }
                }
              } catch (JSONException e1) {
                e1.printStackTrace();
              } finally {
                // Replaces the manager's previous list; the application context is used because
                // the singleton may be created here and keeps the context it is given.
                IntelligentAccelerateManager.getInstance(context.getApplicationContext()).setProductInfoList(receiverList);
              }
        }
    }
    
    /**
     * Non-static inner class, so each instance needs an enclosing receiver object, as onReceive
     * provides.
     */
    public class RecieverProductInfo {
        int productId;
        int orderId;
        boolean isOn;
        int productType;
        int appType;
        String appScene;
        String description;
        public String getDescription() {
            return description;
        }
        public void setDescription(String mDescription) {
            this.description = mDescription;
        }
        public int getProductType() {
            return productType;
        }
        public void setProductType(int productType) {
            this.productType = productType;
        }
        public int getOrderId() {
            return orderId;
        }
        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getProductId() {
            return productId;
        }
        public void setProductId(int productId) {
            this.productId = productId;
        }
        public boolean isOn() {
            return isOn;
        }
        public void setOn(boolean isOn) {
            this.isOn = isOn;
        }
        
        public String getAppScene() {
            return appScene;
        }

        public void setAppScene(String appScene) {
            this.appScene = appScene;
        }

        public int getAppType() {
            return appType;
        }
        public void setAppType(int appType) {
            this.appType = appType;
        }
        
        /**
         * The text covers every field except description.
         */
        @Override
        public String toString() {
            return "RecieverProductInfo [appType=" + appType + ",orderId=" + orderId
                   + ", productId=" + productId + ", isOn=" + isOn + 
                     ", appScene=" + appScene + "productType=" + productType + "]";
        }
    }   
}
