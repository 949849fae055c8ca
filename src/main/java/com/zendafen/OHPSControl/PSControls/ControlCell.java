/*
 * Requests a coarse position from a remote cell-location service when the phone reports a cell
 * change, and hands a successful answer to the model listener. The constructor subscribes a
 * PhoneStateListener and asks for a cell update. onCellLocationChanged then builds request
 * parameters from the serving cell and the operator codes and posts them through NetworkManager,
 * with the handler field and the two reply codes. The shared cellInfo field gates the flow: while
 * it is non-null no new request is sent, and after construction it is reset to null only when a
 * reply body fails to parse.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Util.AesCipher;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zendafen.OHPSControl.CPS.LocationCallbacks;

public class ControlCell {
	private String							logTag						= "ControlCell";

	/**
	 * Both codes are final with constant initializers, which lets the handler use them as switch
	 * case labels. They are passed to the network request together with the handler, and the
	 * handler compares msg.what against them.
	 */
	private final int						baseCode					= 0;
	private final int						errorCode					= -1;

	private Context							context;
	private LocationCallbacks.ModelStateListener				listener;

	private com.zendafen.OHPSControl.PSModel.CellInfo2			cellInfo					= null;

	private TelephonyManager				telephonyManager;
	private CellStateListener				cellStateListener;

	/**
	 * startTime is set when a request begins and lastResponseTime when any reply arrives; their
	 * difference is used only for latency logging.
	 */
	private long							startTime;
	private long							lastResponseTime;

	public ControlCell(Context context, LocationCallbacks.ModelStateListener listener) {
		this.context = context;
		this.listener = listener;
		cellInfo = null;
		
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		cellStateListener = new CellStateListener(this.context);
		// The event mask passed here selects which phone-state callbacks fire.
		// requestLocationUpdate then asks for a fresh cell location, so onCellLocationChanged can
		// run soon after construction.
		telephonyManager.listen(cellStateListener, 1275);
		CellLocation.requestLocationUpdate();
	}

	public void stop(Context context) {
		// This only stops the telephony callbacks; a reply to a request already sent can still
		// reach the handler.
		telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
	}

	private void updateOperatorInfo(Context context) {
		if (cellInfo != null) {
			cellInfo.setOperatorName(telephonyManager.getNetworkOperatorName());
			cellInfo.setCountryIso(telephonyManager.getSimCountryIso());
		}
	}

	private class CellStateListener extends PhoneStateListener {
		private Context	context;

		public CellStateListener(Context context) {
			this.context = context;
		}

		/**
		 * Returns null when the phone number cannot be read, when the cipher instance cannot be
		 * obtained, or when encryption throws. Whenever a cipher exists, the result is also sent
		 * as debug output, even when it is null.
		 */
		public String getEncryptedPhone() {
			String phoneNumber = null, encryptedPhoneNumber = null;
			
			try {
				phoneNumber = GeoUtil.getPhoneNumber(context);
			} catch (RemoteException e) {
			}

			if (phoneNumber != null) {
				AesCipher crypto = null;

				try{
					crypto = AesCipher.getInstance();
				} catch(Exception e){
					
				}
				
				if (crypto != null) {
					try {
						encryptedPhoneNumber = crypto.encrypt(phoneNumber);
					} catch (Exception e) {
						encryptedPhoneNumber = null;
					}
					Logger.broadcastDebug(context, "CTN : "+encryptedPhoneNumber);
				}
			}
			
			return encryptedPhoneNumber;
		}
		
		/**
		 * The network operator string begins with the three-digit country code. For "45008" this
		 * returns "450", and for a null or shorter string it returns "-1".
		 */
		public String getMcc() {
			String mncMcc = telephonyManager.getNetworkOperator();
			int mcc = -1;

			if (mncMcc == null || TextUtils.isEmpty(mncMcc) || mncMcc.length() < 3) {}
			else {
				mcc = Integer.parseInt(mncMcc.substring(0, 3));
			}
			return String.valueOf(mcc);
		}

		/**
		 * Everything after the first three characters is parsed as an int, which drops leading
		 * zeros, and then a single "0" is put in front: "45008" gives 8 and then "08".
		 */
		public String getMnc() {
			String mncMcc = telephonyManager.getNetworkOperator();
			int mnc = -1;

			if (mncMcc == null || TextUtils.isEmpty(mncMcc) || mncMcc.length() < 3) {}
			else {
				mnc = Integer.parseInt(mncMcc.substring(3));
			}
			return "0" + String.valueOf(mnc);
		}		
		
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);

			// A stored result blocks further requests. While a request is still outstanding the
			// field is null, so several cell changes before a reply each send their own request.
			if (cellInfo != null) return;

			startTime = System.currentTimeMillis();

			String countryCode = GeoUtil.getOperatorName(context);

			// A request is sent only when the operator name equals this literal; for any other
			// operator, the callback only records startTime.
			if (countryCode.equals("KT")) {
				Logger.logError(logTag, HPSConfig.KT_CELL_URL);
				
				String strCid = null;
				if (location != null) {
					int nCid = 0;
					if (location instanceof GsmCellLocation) {
						GsmCellLocation loc = (GsmCellLocation) location;
						nCid = loc.getCid();
						loc.getLac();
					} else if (location instanceof CdmaCellLocation) {
						CdmaCellLocation loc = (CdmaCellLocation) location;
						nCid = loc.getBaseStationId();
						loc.getSystemId();
					}
					// Formats the id as six-digit, zero-padded lowercase hex, e.g. cid 1234
					// becomes "0004d2". A location that is neither GSM nor CDMA gives "000000",
					// and a null location leaves CELLID null.
					strCid = String.format("%06x", nCid);
				}

				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String ctn = tm.getLine1Number();
				// Keeps only the last ten characters behind a leading "0"; this value appears only
				// in the debug log line below.
				if (ctn == null || TextUtils.isEmpty(ctn) || ctn.length() < 10) {
					ctn = "unknown";
				} else {
					ctn = "0" + ctn.substring(ctn.length() - 10, ctn.length());
				}

				Map<String, Object> params = new HashMap<String, Object>();
				// REQ_MDN may be null when the number could not be read or encrypted.
				params.put("REQ_MDN", getEncryptedPhone());
				params.put("REQ_TYPE", 2);
				params.put("RETURN_TYPE", 3);
				params.put("QOS", 0);
				params.put("MCC", getMcc());
				params.put("MNC", getMnc());
				params.put("CELLID", strCid);
				int nNetworkType = tm.getNetworkType();
				// LTE maps to 1, the four HSPA-family types map to 0, and every other network type
				// maps to -1.
				switch(nNetworkType){
					// LTE
					case TelephonyManager.NETWORK_TYPE_LTE :
						params.put("CELL_TYPE", 1);
						Logger.logError(logTag, "NETWORK_TYPE_LTE");
						break;
					// 3G
					case TelephonyManager.NETWORK_TYPE_HSDPA :
					case TelephonyManager.NETWORK_TYPE_HSPA :
					case TelephonyManager.NETWORK_TYPE_HSUPA :
					case TelephonyManager.NETWORK_TYPE_HSPAP :
						params.put("CELL_TYPE", 0);
						break;
					default :
						params.put("CELL_TYPE", -1);
						break;
				}
				
				String temp = "KT_ECID" +" - "+ ctn +", "+ getMcc() +", "+ getMnc() +", "+ strCid;				
				Logger.logDebug(logTag, temp);

				NetworkManager.getInstance().requestJsonObjectData(1, HPSConfig.KT_CELL_URL, params, handler, baseCode, errorCode);
				Logger.logError(logTag, "Request KT_ECID");
			}
		}

		@Override
		public void onCellInfoChanged(List<CellInfo> cellInfo) {
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs ControlCell, so
	 * replies are processed on that thread.
	 */
	Handler					handler						= new Handler() {
																		@Override
																		public void handleMessage(Message msg) {
																			String response = null;
																			JSONObject result;
																			Logger.logBoot("KT Cell received");
																			Logger.logError(logTag, "KT Cell received");
																			switch (msg.what) {
																				case baseCode:
																					response = (String) msg.obj;
																					Logger.logBoot("KT Cell Result:"+response);
																					Logger.broadcastDebug(context, "KT Cell Result:" + response);

																					try {
																						// cellInfo becomes non-null before any parsing, so
																						// even a reply with a failing result code blocks
																						// later requests; only the JSON failure branch below
																						// clears it again.
																						cellInfo = new CellInfo2();

																						cellInfo.setTimestamp(System.currentTimeMillis());
																						
																						// A missing key read in the loop makes result.get
																						// throw JSONException, which sends the whole reply
																						// to the failure branch.
																						result = new JSONObject(response);

																						int iResultCode = -1;
																						double dRadius = 0;
																						String strResultMsg = null;
																						
																						
																						String[] keys = new String[]{
																								"GET_TIME", "SEC_X", "SEC_Y", "RADIUS", "RT", "RT_MSG","ERROR_DESCRIPTION"
																						};
																						
																						// Only indices 1 to 5 are read: SEC_X becomes
																						// longitude, SEC_Y latitude, RADIUS the radius, RT
																						// the result code and RT_MSG the message. GET_TIME
																						// and ERROR_DESCRIPTION are never fetched, so they
																						// may be absent.
																						for (int i = 0; i < keys.length; i++) {
																							if (i == 1) {
																								try {
																									// A non-numeric coordinate falls back to 0 instead
																									// of failing the reply.
																									cellInfo.setLongitude(Double.valueOf(result.get(keys[i]).toString()));
																								} catch (NumberFormatException e) {
																									cellInfo.setLongitude(0);
																								}
																							}
																							if (i == 2) {
																								try {
																									cellInfo.setLatitude(Double.valueOf(result.get(keys[i]).toString()));
																								} catch (NumberFormatException e) {
																									cellInfo.setLatitude(0);
																								}
																							}
																							if (i == 3) {
																								try{
																									dRadius = Double.valueOf(result.get(keys[i]).toString());
																								} catch (NumberFormatException e){
																									;																																		
																								}
																							}
																							 if (i == 4){
																								 try{
																									 // If RT is not an integer string, iResultCode stays
																									 // -1, so the listener is not called.
																									 iResultCode = Integer.valueOf(result.get(keys[i]).toString());
																								 } catch (NumberFormatException e){
																									 ;																																		
																								 }
																							 }
																							 if (i == 5){
																								strResultMsg = result.get(keys[i]).toString();
																							 }
																						}
																						String temp = "KT CELL(ResultMsg: " + strResultMsg + ", ResultCode: " + iResultCode + ", " + cellInfo.getTimestamp() + "," + cellInfo.getLatitude() + "," + cellInfo.getLongitude() + ", " + dRadius + ")";
																						Logger.logBoot(temp);
																						Logger.broadcastDebug(context, temp);
																						// Only result code 1 counts as success. On success
																						// the listener receives cellInfo, and a position
																						// broadcast goes out with type 50, the current
																						// building id and floor "1F".
																						if(iResultCode == 1){
																							listener.onCellInfo(cellInfo);
																							// Broadcast the resolved coordinates as a user position request.
																							Intent intent = new Intent("com.zendafen.HPSServiceConstants.REQ_USER_POS");
																							intent.putExtra("Type", 50);
																							intent.putExtra("spot_id", BuildingManager.getBuildingID());
																							intent.putExtra("Floor", "1F");
																							intent.putExtra("Latitude", cellInfo.getLatitude());
																							intent.putExtra("Longitude", cellInfo.getLongitude());
																							context.sendBroadcast(intent);
																						}

																						lastResponseTime = System.currentTimeMillis();
																						Logger.logBoot("KT CELL latency : "+GeoUtil.difference(startTime, lastResponseTime));																				    	 
																					} catch (JSONException e) {
																						// Clearing cellInfo here lets the next cell change
																						// send a new request.
																						cellInfo = null;
																						lastResponseTime = System.currentTimeMillis();

																						Logger.logBoot("JSONException - KT CELL Fail");
																						Logger.broadcastDebug(context, "JSONException - KT CELL Fail");
																						Logger.logStatistics("KT CELL latency : "+GeoUtil.difference(startTime, lastResponseTime));
																					}
																					break;

																				case errorCode:
																					// A transport failure leaves cellInfo untouched;
																					// only the latency and the error are logged.
																					lastResponseTime = System.currentTimeMillis();
																					Logger.logStatistics("KT CELL latency : "+GeoUtil.difference(startTime, lastResponseTime) +", msg : "+ msg.obj);
																					Logger.logBoot("KT CELL FAIL(CUSTOM_ERROR_ID) - ");
																					Logger.broadcastDebug(context, "KT CELL FAIL(CUSTOM_ERROR_ID)");
																					break;

																				default:
																					Logger.logBoot("KT CELL FAIL(UNKNOWN)");
																					break;
																			}
																		}
																	};
}
