/*
 * Keeps one shared Volley request queue that posts JSON requests carrying a common device header,
 * then hands each result back as an Android Handler message. requestLinkNetwork stores a callback
 * and a save flag, posts to HPSConfig.NETWORK_URL, and networkHandler turns the reply into either
 * raw bytes or a saved link.dat file. The map and resource download methods queue file requests
 * whose progress and results go to OnDownloadListener callbacks. Every queued request carries
 * NETWORK_REQUEST_TAG, so stopAll cancels them together. SetAppContext must run before the first
 * getInstance, or the queue and paths are only filled in lazily later.
 */
package com.zendafen.lbsplatform.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.base.util.SystemUtil;
import com.zendafen.lbsplatform.network.request.DownloadFile;
import com.zendafen.lbsplatform.network.request.DownloadFileList;
import com.zendafen.lbsplatform.network.request.DownloadFileToMemory;
import com.zendafen.lbsplatform.network.request.FileRequest;
import com.zendafen.lbsplatform.network.request.JSONBaseRequest;
import com.zendafen.lbsplatform.network.resopnse.RespLocationNetwork;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Network manager
 * 
 */
public class NetworkManager {
	/**
	 * Timeout used only by requestJsonObjectData: 20000 ms per attempt, with Volley's default
	 * retry count and backoff.
	 */
	public static final int INITIALTIMEOUTMS = 20000;
	/**
	 * Set on every request this class queues, so one cancelAll call in stopAll reaches all of
	 * them.
	 */
	public static final String NETWORK_REQUEST_TAG = "network_request_tag";
	/**
	 * Created in init, or on demand by the request methods when it is still null and a context is
	 * known.
	 */
	protected RequestQueue queue;
	/**
	 * Absolute path of the app's internal files directory; mROOT_PATH, mROOT_MAP_PATH and
	 * mROOT_RESOURCE_PATH are built under it in init.
	 */
	public String mSDCARD;
	public String mROOT_PATH;
	public String mROOT_MAP_PATH;
	public String mROOT_RESOURCE_PATH;

	/**
	 * Holds only the callback of the latest requestLinkNetwork call, so a reply to an earlier call
	 * is delivered to whichever callback was stored last.
	 */
	private ILinkNetworkCallBack linkNetworkCallBack = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
	 * first getInstance call must come from a thread that has a Looper.
	 */
	private Handler networkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			// Success: msg.obj is the response JSON text that JsonObjectSuccessListener passed on.
			case 70000:
				if (linkNetworkCallBack != null) {
					String sJson = (String)msg.obj;

					RespLocationNetwork resp = new RespLocationNetwork(sJson);
					
					// The flag chosen by the last requestLinkNetwork call decides between
					// returning bytes in memory and writing them to a file.
					if (!bLinkNetworkFileSave){
					byte[] dataSet         = resp.getDataByteArray();
					// A reply without a byte payload is reported as failure code 70001.
					if(!(dataSet != null)){
						linkNetworkCallBack.onResult(70001, null, null);
					}else {
						linkNetworkCallBack.onResult(70000, dataSet, null);
					}
					}else {
						
					// The map path is still null when init ran without a context, so it is rebuilt
					// here to the same folder that init would have used.
					if (mROOT_MAP_PATH == null && networkManagerContext != null)
						mROOT_MAP_PATH = networkManagerContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "lbsplatform" + File.separator + "map" + File.separator;
					String sFileNmae = resp.saveFileData(mROOT_MAP_PATH + "link.dat");
					// A null file name from saveFileData is treated as a failed save.
					if(sFileNmae == null){
						linkNetworkCallBack.onResult(70001, null, null);
					}else {
						linkNetworkCallBack.onResult(70000, null, sFileNmae);
					}
					}
				}
				break;
			// Failure: msg.obj is the VolleyError text that ErrorListener passed on.
			case 70001:
				if (linkNetworkCallBack != null) {
					Logger.logDebugDefault(String.format("response NETWORK_FAIL - %s", msg.obj));
					linkNetworkCallBack .onResult(70001, null, null);
				}
				break;
			}
		}
	};
	/**
	 * Written by requestLinkNetwork and read only when the reply arrives in networkHandler.
	 */
	private boolean bLinkNetworkFileSave;

	public interface ILinkNetworkCallBack {
		/**
		 * With code 70000, only one of dataSet or sFileNmae is non-null, depending on the save
		 * flag; with code 70001, both are null.
		 */
		public void onResult(int nNetworkCode, byte[] dataSet, String sFileNmae);
	}	

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private NetworkManager(Context context) {
		init(context);
	}

	private static NetworkManager s_Instance = null;
	protected static Context networkManagerContext;

	/**
	 * get network manager instance
	 */
	public static NetworkManager getInstance() {
		// Lazy and unsynchronized; if no context was set, init returns early and leaves queue and
		// paths null.
		if (s_Instance == null)
			s_Instance = new NetworkManager(networkManagerContext);
		return s_Instance;
	}

	public static void SetAppContext(Context ctx)
	{
		// Only the first context is kept, and later calls are ignored. init then replaces it with
		// that context's application context.
		if(networkManagerContext == null)
			networkManagerContext = ctx;
		
	}
	
	/**
	 * initialize network manager
	 * 
	 * @param context
	 */
	private void init(Context context) {
		if (context == null)
			return;

		// The assignment inside the call stores the application context, which lives as long as
		// the process, in place of the caller's context.
		queue = Volley.newRequestQueue(networkManagerContext = context.getApplicationContext());

		
		mSDCARD = context.getApplicationContext().getFilesDir().getAbsolutePath();
		mROOT_PATH = mSDCARD + File.separator + "lbsplatform" + File.separator;
		mROOT_MAP_PATH = mROOT_PATH + "map" + File.separator;
		mROOT_RESOURCE_PATH=mROOT_PATH+"resource"+File.separator;
	}

	private String GetAppVersion() {
		try {
			return networkManagerContext.getPackageManager().getPackageInfo(networkManagerContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty version string means the package lookup failed.
			return "";
		}
	}

	/**
	 * phone number of the device, with the +82 country prefix replaced by a leading 0
	 */
	private String GetDeviceCtn() {
		String sCtn = ((TelephonyManager) networkManagerContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// The longer prefixes are tried first. For example, "+82 01012345678" matches the first
		// pattern and becomes "01012345678"; if the bare "+82" pattern ran first it would become
		// "0 01012345678". "+821012345678" falls through to the last pattern and also becomes
		// "01012345678".
		if (sCtn != null && true != sCtn.isEmpty()) {
			return sCtn.replaceAll("^\\+82 0", "0").replaceAll("^\\+820", "0").replaceAll("^\\+82 ", "0")
					.replaceAll("^\\+82", "0");
		}
		// Fixed fallback used when the device reports no line number.
		return "01000000000";
	}

	private String GetDeviceID() {
		return Settings.Secure.getString(networkManagerContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public interface OnDownloadListener{

		public void onDownloadTaskDone(int nResult);

		public void onDownloadFileToMemory(byte[] buffer, int nType );
		
		public void sendMessage(String sMsg);
		
		public void startProgress();
		
		public void stopProgress();
		
		public void onMapDownload(String sFileNmae, int nType );
	}

	/**
	 * stop all the communication
	 */
	public void stopAll() {
		// Only cancels queued or running requests; the stored callbacks and listeners stay in
		// place.
		if (queue != null)
			queue.cancelAll(NETWORK_REQUEST_TAG);
	}

	/**
	 * Sends a POST whose reply arrives at networkHandler as message 70000 on success or 70001 on
	 * failure.
	 */
	public void requestLinkNetwork(double latitude, double longitude, int radius, String floor, boolean bFileSave, ILinkNetworkCallBack callBack) {
		bLinkNetworkFileSave = bFileSave;
		linkNetworkCallBack = callBack;


		Map<String, Object> reqData = new LinkedHashMap<String, Object>();
		reqData.put("header", getCommonHeader());
		reqData.put("posX", latitude);
		reqData.put("posY", longitude);
		reqData.put("radius", radius);
		reqData.put("coordType", 0);//숫자

		// Type 1 means a floor was given and type 2 means none; the floor key is sent even when
		// its value is null.
		int type = 2;
		if (floor != null) {
			type = 1;
		}
			
		reqData.put("type", type);
		reqData.put("floor", floor);
		Logger.logBoot("NetworkData URL: " + HPSConfig.NETWORK_URL);
		// Method 1 is Volley's POST, so the bare JSON text becomes the body, with the default
		// retry policy.
		requestJsonObject(1, HPSConfig.NETWORK_URL, reqData, networkHandler, 70000, 70001);
	}

	/**
	 * Adds the header to the caller's own map before serializing it; the result is null if
	 * serialization fails.
	 */
	public String getSgstJSON(Map<String, Object> reqData)
	{
		reqData.put("header", getCommonHeader());
		return getJsonString(reqData);
	}

	/**
	 * 주어진 오브젝트 데이터를 json 문서로 작성
	 * 
	 * @param reqData 요청할 데이터셋 (java collection object)
	 */
	private String getJsonString(Map<String, Object> reqData) {
		// Each Jackson or IO failure is swallowed and yields null; callers then put the text
		// "null" into a URL or pass a null body.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(reqData);
		} catch (JsonGenerationException e) {
		} catch (JsonMappingException e) {
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Builds a new ordered map on each call from SystemUtil's static fields.
	 */
	private Map<String, Object> getCommonHeader() {
		Map<String, Object> reqLocationAreaData = new LinkedHashMap<String, Object>();
		reqLocationAreaData.put("appVer", SystemUtil.SERVICE_APP_VERSION);
		reqLocationAreaData.put("os", SystemUtil.OS_PLATFORM);
		reqLocationAreaData.put("osVer", SystemUtil.OS_PLATFORM_VERSION); // android 4.4
		reqLocationAreaData.put("device", SystemUtil.DEVICE_MODEL_NAME); // LG-F100S
		reqLocationAreaData.put("deviceID", SystemUtil.DEVICE_ID); // 아이폰이면 idfa
		reqLocationAreaData.put("ctn", SystemUtil.DEVICE_CTN); // device에 등록된 ctn(휴대폰번호)
		reqLocationAreaData.put("mberId", SystemUtil.MBER_ID); // mber_id(앱 신규가입 고유번호)
		reqLocationAreaData.put("carrGbn", SystemUtil.CARR_GBN); // SKT
		return reqLocationAreaData;
	}

	/**
	 * 
	 * @param context
	 * @param url
	 * @param filePath
	 * @param handler
	 * @param successMsg
	 * @param errorMsg
	 */
	public void requestFile(Context context, String url, String filePath, Handler handler, int successMsg, int errorMsg) {
		// 60 s timeout with no retries, since large file downloads take longer than JSON calls.
		Request request = new FileRequest(url, filePath, new JsonObjectSuccessListener(handler, false, successMsg), new ErrorListener(handler, false, errorMsg));
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0));
		request.setTag(NETWORK_REQUEST_TAG);
		// With no queue and no known context, the request is dropped without any callback.
		if (queue == null) {
			if(networkManagerContext == null)
				return;
			
			queue = Volley.newRequestQueue(networkManagerContext);
		}
		queue.add(request);
	}

	/**
	 * 
	 * @param url
	 * @param filePath
	 * @param handler
	 * @param successMsg
	 * @param errorMsg
	 */
	public void requestFile(String url, String filePath, Handler handler, int successMsg, int errorMsg) {
		// Passes a null context; the queue and stored context decide where the request goes.
		requestFile(null, url, filePath, handler, successMsg, errorMsg);
	}

	/**
	 * 
	 * @param method
	 * @param url
	 * @param reqData
	 * @param handler
	 * @param succMsg
	 * @param errMsg
	 */
		public void requestJsonObjectData(int method, String url, Map<String, Object> reqData, Handler handler, int succMsg, int errMsg) {
		// Adds the header into the caller's map, so reusing that map keeps the header.
		reqData.put("header", getCommonHeader());

		// Default is the GET form. Method 1 (POST) replaces it with the bare JSON body, and any
		// other method code keeps the URL form.
		String reqparam = url + "?jsonbody=" + getJsonString(reqData);
		switch (method) {
		case 0: // GET method
			reqparam = url + "?jsonbody=" + getJsonString(reqData);
			break;
		case 1: // POST method
			reqparam = getJsonString(reqData);
			break;
		}

		JsonRequest<JSONObject> request = new JSONBaseRequest(method, url, reqparam, new JsonObjectSuccessListener(handler, false, succMsg), new ErrorListener(handler, false, errMsg)) {
		};
        // 20 s timeout with default retries, unlike the default policy used in requestJsonObject.
        request.setRetryPolicy(new DefaultRetryPolicy(INITIALTIMEOUTMS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag(NETWORK_REQUEST_TAG);
		if (queue == null) {
			if(networkManagerContext == null)
				return;
			queue = Volley.newRequestQueue(networkManagerContext);
		}
		queue.add(request);
	}

	/**
	 * Unlike requestJsonObjectData, adds no header, so callers must put one into reqData
	 * themselves.
	 */
	private void requestJsonObject(int method, String url, Map<String, Object> reqData, Handler handler, int succMsg, int errMsg) {

		String reqparam = url + "?jsonbody=" + getJsonString(reqData);
		switch (method) {
		case 0: // GET method
			reqparam = url + "?jsonbody=" + getJsonString(reqData);
			break;
		case 1: // POST method
			reqparam = getJsonString(reqData);
			break;
		}

		JsonRequest<JSONObject> request = new JSONBaseRequest(method, url, reqparam, new JsonObjectSuccessListener(handler, false, succMsg), new ErrorListener(handler, false, errMsg)) {
		};
        request.setRetryPolicy(new DefaultRetryPolicy());
		request.setTag(NETWORK_REQUEST_TAG);
		if (queue == null) {
			if(networkManagerContext == null)
				return;
			queue = Volley.newRequestQueue(networkManagerContext);
		}
		queue.add(request);
	}

	
	/**
	 * 
	 * @param handler
	 * @param succMsg
	 * @param errMsg
	 */
		public void requestMapResourceInfo(Handler handler, int succMsg, int errMsg) {
			// The only parameter is the common header, posted to NETWORK_URL plus "/ResourceInfo".
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("header", getCommonHeader());
			requestJsonObject(1,  HPSConfig.NETWORK_URL+"/ResourceInfo", params, handler, succMsg, errMsg);
		}

	/**
	 * Forwards a Volley success to the handler as a message whose what is succMsg and whose obj is
	 * the response text.
	 */
	public class JsonObjectSuccessListener implements Response.Listener<JSONObject> {
		private boolean isDismissDialog;
		private int succMsg;
		private Handler handler;

		/**
		 * 
		 * @param isDismissDialog
		 * @param succMsg
		 * @param handler
		 */
		JsonObjectSuccessListener(Handler handler, boolean isDismissDialog, int succMsg) {
			this.isDismissDialog = isDismissDialog;
			this.succMsg = succMsg;
			this.handler = handler;
		}

		/**
		 * Dropping the handler makes any later response produce no message.
		 */
		public void clear()
		{
			handler = null;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
		 */
		@Override
		public void onResponse(JSONObject response) {
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(succMsg, response.toString()));
		}
	}

	/**
	 * Forwards a Volley failure to the handler as a message whose what is errorMsg and whose obj
	 * is the error text.
	 */
	public class ErrorListener implements Response.ErrorListener {
		private boolean isDismissDialog;
		private int errorMsg;
		private Handler handler;

		/**
		 * 
		 * @param isDismissDialog
		 * @param errorMsg
		 * @param handler
		 */
		ErrorListener(Handler handler, boolean isDismissDialog, int errorMsg) {
			this.handler = handler;
			this.isDismissDialog = isDismissDialog;
			this.errorMsg = errorMsg;
		}

		public void clear()
		{
			handler = null;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are logged even when no handler is set.
			Logger.logInfo("ErrorListener" , " " + error.getMessage());
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(errorMsg, error.toString()));
		}
	}

	private boolean isRunning = false;
    /**
     * Maps each requested resource file name to its state: 3 while pending, 0 once it downloaded
     * successfully.
     */
    private HashMap<String,Integer> resourceDownCheck=new HashMap<String,Integer>();
    /**
     * Counts every finished resource download in ResourceDownload, whether it succeeded or failed.
     */
    private int nDownloadResultCount=0;
		
	/**
	 * Relays each event to mSendListener and clears isRunning on the two completion callbacks.
	 */
	private NetworkManager.OnDownloadListener mListener = new NetworkManager.OnDownloadListener() {

		@Override
		public void onDownloadFileToMemory(byte[] buffer, int nType) {
			isRunning = false;
			if (mSendListener != null)
				mSendListener.onDownloadFileToMemory(buffer, nType);
		}

		@Override
		public void onDownloadTaskDone(int nResult) {
			isRunning = false;
			if (mSendListener != null)
				mSendListener.onDownloadTaskDone(nResult);
		}

		@Override
		public void sendMessage(String sMsg) {
				if (mSendListener != null)
                    mSendListener.sendMessage(sMsg);
		}
		@Override
		public void startProgress() {
			if (mSendListener != null)
				mSendListener.startProgress();
		}
		@Override
		public void stopProgress() {
			if (mSendListener != null)
				mSendListener.stopProgress();
		}

		@Override
		public void onMapDownload(String sFileNmae, int nType) {
			if (mSendListener != null){
				mSendListener.onMapDownload(sFileNmae, nType);
				
			}
				
		}
	};
	
	/**
	 * Replaced on every ResourceDownload call; the error and completion handlers read it when
	 * results arrive.
	 */
	private NetworkManager.OnDownloadListener mSendListener = null;
	
/**
 * For each map ID, queues two files, the map data (type 1) and its POI data (type 2). For example,
 * root "/m", floor 3 and id "A" give "/m/3/A/A.dat" and "/m/3/A/A_poi.dat".
 */
public void mapOutdoorDownLoad(String sRootPath,int floorId,String mapIds[],  String sServerPath,final NetworkManager.OnDownloadListener listner){
		
		isRunning = true;
		String list_name[] = mapIds;

		String sPath = sRootPath + File.separator + floorId;

		// An empty ID list reports completion with result 0 at once and queues nothing.
		if(list_name.length == 0){
			isRunning = false;
			if(listner != null)
				listner.onDownloadTaskDone(0);
			return;
		}
		
		// If there is still no queue, queue.add below throws inside the try, and the catch reports
		// it through sendMessage.
		if (queue == null && networkManagerContext != null)
			queue = Volley.newRequestQueue(networkManagerContext);

		for(String sFileName:list_name)
		{
	    
		if(listner != null)
			listner.startProgress();

		try{
			String sFileList = sPath + File.separator + sFileName + File.separator + sFileName+".dat";
			// Turns an error on the main map file into onMapDownload(null, 1) for the caller.
			Handler mhandler = new Handler(){

			    @Override  
				public void handleMessage(Message msg) {

					switch(msg.what){
					case 1:
						if(listner != null)
							listner.onMapDownload(null, 1);
						break;
					}
				}
			};
			// Error code 1 matches the single case in mhandler.
			NetworkManager.ErrorListener listener = new NetworkManager.ErrorListener(mhandler, false,1);
			
			// Success and the error of the main file go straight to listner.
			DownloadFileList dataSet = new DownloadFileList(sFileList, sServerPath, floorId,sFileName,1,listener);
			dataSet.setDownloadCompleteListener(listner);
			dataSet.setRetryPolicy(new DefaultRetryPolicy( 5000, 0, 0) );
			dataSet.setTag(NETWORK_REQUEST_TAG);
			queue.add(dataSet);
			
			
			String sFileName2 = sPath + File.separator + sFileName + File.separator + sFileName+"_poi.dat";
			// A null handler means POI download errors are only logged, never reported to the
			// listener.
			NetworkManager.ErrorListener listener2 = new NetworkManager.ErrorListener(null, false,1);
			DownloadFileList dataSet2 = new DownloadFileList(sFileName2, sServerPath, floorId,sFileName,2,listener2);
			dataSet2.setDownloadCompleteListener(listner);
			dataSet2.setRetryPolicy(new DefaultRetryPolicy( 5000, 0, 0) );
			dataSet2.setTag(NETWORK_REQUEST_TAG);
			queue.add(dataSet2);
			
			Logger.logDebugDefault("listdown "+sFileName);
			

		}catch(Exception e){
			if(listner != null){
				listner.sendMessage("No Map Data on server " + sFileName );
			}	
		}
		}
	
	}
	
	/**
	 * Loads a single file, <root>/<mapID>/<name>.dat, into memory; the result arrives through the
	 * listener given to DownloadFileToMemory.
	 */
	public void mapIndoorDownLoad(String sRootPath,String mapID,String sFileName,final NetworkManager.OnDownloadListener listner){
		
		isRunning = true;
		String sPath = sRootPath + File.separator + mapID;
		
		if(listner != null)
			listner.startProgress();

		if (queue == null && networkManagerContext != null)
			queue = Volley.newRequestQueue(networkManagerContext);

		try{
			String sFileName1 = sPath + File.separator + sFileName+".dat";
			NetworkManager.ErrorListener listener = new NetworkManager.ErrorListener(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					
					switch(msg.what){
					case 1:
						// An error ends the run and reports a null buffer with type 1.
						isRunning = false;
						if(listner != null)
							listner.onDownloadFileToMemory(null, 1);
						break;
					}
				}
			}, false,1);

			DownloadFileToMemory dataSet1 = new DownloadFileToMemory(sFileName1,listener);
			dataSet1.setDownloadCompleteListener(listner);
			dataSet1.setRetryPolicy(new DefaultRetryPolicy( 5000, 0, 0));
			dataSet1.setTag(NETWORK_REQUEST_TAG);
			queue.add(dataSet1);
		}catch(Exception e){
			if(listner != null)
				listner.sendMessage("No Map Data on server " + mapID + " - " + sFileName);
		}	
	}
	
	/**
	 * Resets the shared completion state, marks each file as pending, and queues one DownloadFile
	 * per file into the resource folder.
	 */
	public void ResourceDownload(String sServerPath[],String sFileName[],NetworkManager.OnDownloadListener listner){
		this.mSendListener = listner;
		resourceDownCheck.clear();
		nDownloadResultCount=0;
		if(mSendListener!=null){
			mSendListener.startProgress();	
		}
		if (queue == null && networkManagerContext != null)
			queue = Volley.newRequestQueue(networkManagerContext);
		for (int i = 0; i < sFileName.length; i++) {
			
			// 3 marks a resource whose download has not finished yet
			resourceDownCheck.put(sFileName[i], 3);

			// Reads networkManagerContext directly, so a context must have been set before this
			// call.
			String sPath = networkManagerContext.getApplicationContext()
					.getFilesDir().getAbsolutePath()
					+ File.separator
					+ "lbsplatform"
					+ File.separator
					+ "resource" + File.separator;

			NetworkManager.ErrorListener listener = new NetworkManager.ErrorListener(
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								// A failed download still counts toward completion, so the task
								// can end with some files missing.
								nDownloadResultCount++;
								checkMapResourceDownloadDone();								
								mSendListener.onMapDownload(null,
										1);
								break;
							}
						}
					}, false, 1);
			
			DownloadFile dataSet = new DownloadFile(sServerPath[i],
					sPath, sFileName[i], listener);
			
			NetworkManager.OnDownloadListener clistener= (new NetworkManager.OnDownloadListener() {				
				
				@Override
				public void onMapDownload(String sFileName, int nType) {
					// The count rises on every callback, but only a type 0 result whose name is a
					// known key marks that file done and checks for completion.
					nDownloadResultCount++;
				
					// The key comes from SystemUtil.GetFileNameOnly, so it matches only when the
					// entries in sFileName have the same form.
					String sMapId = SystemUtil.GetFileNameOnly(sFileName);
					if (nType == 0 && resourceDownCheck.containsKey(sMapId)) {
						resourceDownCheck.put(sMapId, 0);
						checkMapResourceDownloadDone();
						mSendListener.onMapDownload(sFileName, nType);
					}
							
				}
				
				@Override
				public void onDownloadTaskDone(int nResult) {}

				@Override
				public void onDownloadFileToMemory(byte[] buffer, int nType) {}

				@Override
				public void sendMessage(String sMsg) {}

				@Override
				public void startProgress() {}
				@Override
				public void stopProgress() {
				}
			});
			dataSet.setDownloadCompleteListener(clistener);
			dataSet.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
			dataSet.setTag(NETWORK_REQUEST_TAG);
			queue.add(dataSet);
		}
	}
	
	/**
	 * Completion depends on the count alone. For example, with files a and b, a success makes the
	 * count 1, which is not 2; a failure on b makes it 2, which triggers stopProgress and
	 * onDownloadTaskDone(0). Duplicate names share one key, so the check can pass early.
	 */
	private void checkMapResourceDownloadDone(){
		for(String sKey:resourceDownCheck.keySet()){
			if(resourceDownCheck.get(sKey)==3){
				break;
			}
		}
		if(nDownloadResultCount==resourceDownCheck.keySet().size()){
			if(mSendListener!=null){
				mSendListener.stopProgress();
				mSendListener.onDownloadTaskDone(0);
			}
		}
	}
	
	
	/**
	 * May return null if neither SetAppContext nor init received a context.
	 */
	public static Context getAppContext() {
		return networkManagerContext;
	}
}
