/*
 * Requests an ECID position from HPSConfig.LGU_ECID_URL through NetworkManager and turns the JSON
 * reply into an EcidInfo. requestEcid sends a request only when the device ID contains "LG", and
 * it records startTime when it does. The reply arrives on the shared handler, which parses the
 * "lbspInfo" object, passes the result to the ReadingListener and rebroadcasts it as a
 * user-position intent. startTime and endTime are shared by both sides for latency logging, so
 * each reply is timed against the most recent request. getMcc and getMnc split the
 * TelephonyManager operator code and stand apart from the request path.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSModel.EcidInfo;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to LGU LBS centre to get ECID result
 *
 * @request NetworkManager
 */
public class EcidRequester {

    private String logTag = "ControlECID";
    private Context context;
    private LocationCallbacks.ReadingListener callback;
    /**
     * These are the message "what" values the handler matches on; MSG_ERROR is also handed to
     * NetworkManager as the code for a failed request.
     */
    private final int MSG_SUCCESS = 0;
    private final int MSG_ERROR = -1;

    /**
     * Set when a request is sent and when a reply or failure arrives; a second request before the
     * first reply overwrites startTime.
     */
    private long startTime = 0, endTime = 0;

    public EcidRequester(Context context, LocationCallbacks.ReadingListener callback) {
        this.context = context;
        this.callback = callback;
    }

    // MCC 얻어오기
    public int getMcc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();

        // The operator string is the MCC followed by the MNC, so "45006" gives 450 here; an empty
        // string, as when no network is registered, gives -1.
        if (!TextUtils.isEmpty(networkOperator)) {
            return Integer.parseInt(networkOperator.substring(0, 3));
        }
        return -1;
    }

    // MNC 얻어오기.
    public int getMnc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();

        if (!TextUtils.isEmpty(networkOperator)) {
            // Everything after the first three digits is parsed as the MNC, so "45006" yields 6
            // and loses the leading zero; two- and three-digit MNCs both parse.
            return Integer.parseInt(networkOperator.substring(3));
        }
        return -1;
    }

    // ECID 요청
    public void requestEcid(String deviceId, int ecidRetryCnt) {
        // With no URL configured nothing is logged or sent, and the handler never runs.
        if (HPSConfig.LGU_ECID_URL == null) return;
        Logger.logBoot("Request ECID");
        Logger.logDebug(logTag, "Request ECID");
        Logger.broadcastDebug(context, "Request ECID");
        Logger.logDebug(logTag, HPSConfig.LGU_ECID_URL);
        // Only device IDs containing "LG" send a request; any other ID returns after logging,
        // without calling the listener.
        if (deviceId.contains("LG")) {
            startTime = System.currentTimeMillis();
            //############# server parameter
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String myPhoneNumber = telManager.getLine1Number();
            if (myPhoneNumber == null || TextUtils.isEmpty(myPhoneNumber) || myPhoneNumber.length() < 10) {
                myPhoneNumber = "unknown";
            } else {
                // Keeps the last ten characters and prefixes a zero, so "+821012345678" becomes
                // "01012345678"; null, empty or shorter numbers become "unknown".
                myPhoneNumber = "0" + myPhoneNumber.substring(myPhoneNumber.length() - 10, myPhoneNumber.length());
            }
            Logger.logBoot(HPSConfig.LGU_ECID_URL + "?pos_mode=ECELL&min=" + myPhoneNumber);
            Logger.logDebug(logTag, HPSConfig.LGU_ECID_URL);

            // The request map carries only pos_mode; the reply is posted to handler, with
            // MSG_ERROR as the what value for a failure.
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("pos_mode", "ECELL");
            NetworkManager.getInstance().requestJsonObjectData(
                    1,
                    HPSConfig.LGU_ECID_URL,
                    requestMap, handler, 0, MSG_ERROR);
            Logger.logDebug(logTag, "Request LGU ECID");
        }
        Logger.logDebug(logTag, "NetworkManager - request ECID");
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs this object, so
     * that thread needs a Looper and handleMessage runs on it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Logger.logBoot("ECID received");
            Logger.logDebug(logTag, "ECID received");
            if (MSG_SUCCESS == msg.what) {
                // On success obj is expected to hold the raw JSON text of the reply.
                String result = (String) msg.obj;
                Logger.logBoot("ECID Result:" + result);
                Logger.broadcastDebug(context, "ECID Result:" + result);

                // STEP 1 : Parse JSON String ECID
                try {
                    EcidInfo ecidResult = new EcidInfo();
                    ecidResult.setTime(System.currentTimeMillis());

                    JSONObject jObject = new JSONObject(result);
                    // A missing "lbspInfo" object or field makes getJSONObject or getString throw,
                    // which skips the listener and the broadcast and goes to the failure log.
                    JSONObject jObject2 = jObject.getJSONObject("lbspInfo");
                    String strTag[] = {"time", "inbuilding", "x", "y", "address", "errCode", "errMsg"};
                    for (int i = 0; i < (strTag.length); i++) {
                        // The "inbuilding" value is stored as the PLMN; "x", "y" and "address"
                        // follow at indices 2 to 4.
                        if (i == 1) ecidResult.setPlmn(jObject2.getString(strTag[i]));
                        if (i == 2) {
                            try {
                                // "x" becomes latitude and "y" becomes longitude. A non-numeric
                                // value, including JSON null, drops the whole result.
                                ecidResult.setLatitude(Double.valueOf(jObject2.get(strTag[i]).toString()).doubleValue());
                            } catch (NumberFormatException e) {
                                throw new JSONException("Invalid ECID coordinate: " + strTag[i]);
                            }
                        }
                        if (i == 3) {
                            try {
                                ecidResult.setLongitude(Double.valueOf(jObject2.get(strTag[i]).toString()).doubleValue());
                            } catch (NumberFormatException e) {
                                throw new JSONException("Invalid ECID coordinate: " + strTag[i]);
                            }
                        }
                        if (i == 4) ecidResult.setAddress(jObject2.getString(strTag[i]));
                    }
                    Logger.logBoot("ECID(" + ecidResult.getEcid() + "," + ecidResult.getTime() + "," + ecidResult.getLatitude() + "," + ecidResult.getLongitude());
                    Logger.broadcastDebug(context, "ECID(" + ecidResult.getEcid() + "," + ecidResult.getTime() + "," + ecidResult.getLatitude() + "," + ecidResult.getLongitude());

                    // The listener is called before the broadcast is sent, and both use the same
                    // EcidInfo values.
                    callback.onEcid(ecidResult);

                    // STEP 3: ECID 위치를 Broadcast로 전달.
                    Intent intent2 = new Intent("com.zendafen.HPSServiceConstants.REQ_USER_POS");
                    // The broadcast always uses Type 50 and floor "1F", tagged with the current
                    // building ID.
                    intent2.putExtra("Type", 50);
                    intent2.putExtra("spot_id", BuildingManager.getBuildingID());
                    intent2.putExtra("Floor", "1F");
                    intent2.putExtra("Latitude", ecidResult.getLatitude());
                    intent2.putExtra("Longitude", ecidResult.getLongitude());
                    context.sendBroadcast(intent2);

                    endTime = System.currentTimeMillis();
                    Logger.logBoot("ECID latency : " + GeoUtil.difference(startTime, endTime));
                } catch (JSONException e2) {
                    endTime = System.currentTimeMillis();
                    Logger.logBoot("JSONException - ECID Fail");
                    Logger.broadcastDebug(context, "JSONException - ECID Fail");
                    Logger.logDebugDefault("ECID latency : " + GeoUtil.difference(startTime, endTime));
                }
            }
            else if (MSG_ERROR == msg.what) {
                // For a network failure obj carries the error detail, which is only logged.
                endTime = System.currentTimeMillis();
                Logger.logDebugDefault("ECID latency : " + GeoUtil.difference(startTime, endTime) + ", msg : " + msg.obj);
                Logger.logBoot("ECID FAIL(CUSTOM_ERROR_ID) - ");
                Logger.broadcastDebug(context, "ECID FAIL(CUSTOM_ERROR_ID)");
            }
            // 그 외 에러ID 처리하기
            else {
                // Any other what value is logged without a latency and updates neither time field.
                Logger.logBoot("ECID FAIL(UNKNOWN)");
            }
        }
    };
}
