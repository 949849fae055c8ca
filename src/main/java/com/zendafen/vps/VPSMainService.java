/*
 * Bound service that sends camera images with the device's GPS position to a remote visual
 * positioning server and relays the positions it returns to remote clients. onCreate prepares an
 * internal image directory, a stored UUID, the HTTP client and the GPS and motion trackers. onBind
 * registers a receiver for image-name broadcasts and returns an AIDL binder through which clients
 * register callbacks. Each broadcast image is uploaded only while the device is moving, and it is
 * deleted afterwards. Server results reach the static setLocation, and a static Handler forwards
 * them to every registered callback, so the last-position fields and the callback list are shared
 * statically across instances.
 */
package com.zendafen.vps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Base64;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.HPSServiceReceiver;
import com.zendafen.OHPSControl.Util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class VPSMainService extends Service {
	private static final String TAG = "VPSMainService";
	public static final String IMAGE_DIR = "/IndoorLBS/vps/";
	public static final String IMAGE_NAME = "00000.png";

	private Context appContext;
	private com.zendafen.vps.MotionDetector motionDetector;
	private com.zendafen.vps.VpsClient vpsClient;
	private com.zendafen.vps.GpsLocationTracker gpsTracker;
	private HPSServiceReceiver serviceReceiver;
	/**
	 * Registered in onBind and unregistered in onUnbind, so the two calls must stay paired.
	 * Unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private VPSControlServiceReceiver controlReceiver = new VPSControlServiceReceiver();
	public class LocalBinder extends Binder {
		public VPSMainService getService() { return VPSMainService.this; }
	}

	/**
	 * Created in onCreate but started only in onBind. A Thread can run only once, so onBind
	 * replaces it with a new instance when it is not running.
	 */
	private PollingThread pollingThread;

	/*========================================================
  	binder for aidl
	 ========================================================*/
	private final VpsService.VpsServiceStub binder = new VpsService.VpsServiceStub() {
		@Override
		public boolean registerCallback(VpsServiceCallback callback) {
			// A null callback is rejected without touching the list. RemoteCallbackList.register
			// returns false for a callback that is already registered.
			return callback != null && callbacks.register(callback);
		}
		@Override
		public boolean unregisterCallback( VpsServiceCallback callback) {
			return callback != null && callbacks.unregister(callback);
		}
	};

	/*========================================================
	 vps server로 전달할 접속자 uuid 생성하고 그 값을 SharedPreferences에 보관
	 ========================================================*/
	private String getUuid() {
		// Returns null until ensureUuid has stored a value. onCreate calls ensureUuid, so this is
		// set before any broadcast is handled.
		SharedPreferences prefs = getSharedPreferences("KEY_PREF", MODE_PRIVATE);
		return prefs.getString("KEY_UUID", null);
	}
	/**
	 * Generates a random UUID only on the first run. The value stays in private preferences and is
	 * reused across restarts as the tag id sent to the server.
	 */
	private void ensureUuid(){
		SharedPreferences prefs = getSharedPreferences("KEY_PREF", MODE_PRIVATE);
		String uuid = prefs.getString("KEY_UUID", null);
		if(uuid ==  null){
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("KEY_UUID", uuid).apply();
		}
	}

	private static final boolean assertionsDisabled = !com.zendafen.vps.VPSMainService.class.desiredAssertionStatus();

	private static final int MSG_LOCATION = 1;
	private static final int MSG_IMAGE_CHANGED = 2;

	/**
	 * Static, so VpsClient can hand over results through setLocation without holding a reference
	 * to the service. The Handler reads these fields when the message is processed.
	 */
	private static double lastLon = 0.0;
	private static double lastLat = 0.0;
	private static double lastAccuracy = 0.0;
	private static boolean imageChanged = false;
	/*========================================================
	 콜백 리스트
	========================================================*/
	private static final RemoteCallbackList<VpsServiceCallback> callbacks = new RemoteCallbackList<>();

	/**
	 * Uses the no-Looper constructor, so it is bound to the Looper of the thread that first
	 * initializes this class. Messages carry only a code, so if setLocation runs twice before
	 * dispatch, both messages deliver the latest coordinates.
	 */
	private static Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// beginBroadcast and finishBroadcast must always pair, which is why finishBroadcast
			// comes after the switch, whichever case runs.
			int n = callbacks.beginBroadcast();
			switch (message.what) {
				case MSG_IMAGE_CHANGED:
					for (int i = 0 ; i < n ; i++) {
						try {
							// A RemoteException from a dead client is swallowed so that the
							// remaining clients still receive the event.
							callbacks.getBroadcastItem(i).onStatusChanged(imageChanged);
						} catch (RemoteException e) { }
					}	break;
				case MSG_LOCATION:
					for (int i = 0 ; i < n ; i++) {
						try {
							callbacks.getBroadcastItem(i).onPosition(lastLon,lastLat,lastAccuracy);
						} catch (RemoteException e) { }
					}	break;
			}
			callbacks.finishBroadcast();
			// Returning false lets Handler fall back to its own handleMessage, which does nothing
			// for this anonymous Handler.
			return false;
		}
		}
	);

	/**
	 * Placeholder hash that no real digest matches, so the first decoded image always counts as a
	 * change and is then absorbed by firstCheck.
	 */
	private String lastMd5 = "default";
	private boolean firstCheck = true;
	/**
	 * Filled by checkImageChanged as a side effect. It is left as "" when the image cannot be
	 * decoded.
	 */
	public String imageBase64 = "";

	/**
	 * Deletes only the entries directly inside the image directory, and each delete result is
	 * ignored. Any exception is swallowed, so a failed cleanup does not stop onCreate.
	 */
	public void clearImageDir(){
		try {
			String path = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + IMAGE_DIR;
			File directory = new File(path);
			File[] files = directory.listFiles();
			if (!assertionsDisabled && files == null) {
				throw new AssertionError();
			} else {
				File[] files2 = files;
				int count = files2.length;

				for (int i = 0; i < count; ++i) {
					File file = files2[i];
					file.delete();
				}

			}
		} catch (Exception e) {
		}
	}

	public String getImageBase64() {
		String image = "";
		String path = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + IMAGE_DIR + IMAGE_NAME;
		try {
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm != null) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				// The image is decoded and re-encoded as PNG, so the Base64 text encodes the
				// recompressed bytes, not the original file bytes. PNG is lossless, so the quality
				// value of 100 has no effect.
				bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
				byte[] byteArray = bOut.toByteArray();
				image = Base64.encodeToString(byteArray, Base64.DEFAULT);
			}
		} catch (Exception e) {
		}
		return image;

	}
	/*========================================================
	 이미지의 MD5가 이전과 달라지면 true (최초 변경은 무시)
	========================================================*/
	public boolean checkImageChanged() {
		// The hash covers the re-encoded PNG bytes. A missing or undecodable file returns false
		// and leaves lastMd5 unchanged.
		String path = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + IMAGE_DIR + IMAGE_NAME;
		boolean flag = false;
		imageBase64 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			Bitmap bm = BitmapFactory.decodeFile(path);
			if(bm != null) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
				byte[] b = bOut.toByteArray();
				md.update(b, 0, b.length);
				imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);

				byte[] digest = md.digest();
				// The hex string drops leading zeros. Every hash goes through the same conversion,
				// so comparisons stay consistent.
				String imageMd5 = (new BigInteger(1, digest)).toString(16);
				if (!imageMd5.equalsIgnoreCase(lastMd5)) {
					// The first mismatch only records the hash. For example, hashes A, A, B give
					// false, false, true.
					if (firstCheck) {
						firstCheck = false;
					} else {
						flag = true;
					}
					lastMd5 = imageMd5;
				}
			}
		} catch (Exception e) { }
		return flag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Position, accuracy and status are reset on each bind, so a new client does not see
		// values from an earlier session.
		if(!pollingThread.isRunning()) (pollingThread = new PollingThread()).start();
		lastLon = 0;
		lastLat = 0;
		lastAccuracy = 0;
		imageChanged = false;
		Logger.logBoot(TAG + " onBind");

		// vps 이미지 전달 broadcast 수신
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH") ;
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(controlReceiver, filter, RECEIVER_NOT_EXPORTED) ;
		else registerReceiver(controlReceiver, filter) ;
		return binder;
	}

	@Override
	public void onCreate() {
		appContext = this;
		// 이미지를 저장하기 위한 디렉토리를 생성 한다.
		File dir = new File(appContext.getApplicationContext().getFilesDir().getAbsolutePath() + IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 모든 이미지 파일을 삭제 한다.
		clearImageDir();

		// The UUID, GPS tracker and motion detector must exist before onBind registers the
		// receiver, because the receiver uses all three.
		pollingThread = new PollingThread();
		ensureUuid();
		vpsClient = new com.zendafen.vps.VpsClient();
		gpsTracker = new com.zendafen.vps.GpsLocationTracker(this);
		gpsTracker.start();
		motionDetector = new com.zendafen.vps.MotionDetector(this);

		super.onCreate();
	}
	@Override
	public void onDestroy() {
		if (pollingThread.isRunning()) {
			pollingThread.setRunning(false);

			// The thread notices the cleared flag only after its current sleep, so this join can
			// block for up to one HPSConfig.vpsPeriod.
			try { pollingThread.join(); } catch (InterruptedException e) { }
		}
		if(motionDetector != null) motionDetector.stop();
		if(gpsTracker != null) gpsTracker.stop();
		super.onDestroy();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.logBoot(TAG + " onUnbind");

		// Unlike onDestroy, this stops the polling thread without waiting for it to finish.
		unregisterReceiver(controlReceiver);

		if (pollingThread.isRunning()) {
			pollingThread.setRunning(false);
		}
		return super.onUnbind(intent);
	}

	/*========================================================
	vps 서버로부터 받은 location 정보를 등록된 콜백들에게 전달

	========================================================*/
	public static void setLocation(double lon, double lat, double accuracy) {
		lastLon = lon;
		lastLat = lat;
		lastAccuracy = accuracy;
		// Only a message code is sent. The handler reads the static fields when it runs.
		handler.sendEmptyMessage(MSG_LOCATION);
	}

	/*========================================================
	vps 서버로 전송할 이미지정보 전송을 위해서 base64로 생성
	========================================================*/
	public String readImageAsBase64(String imagePath) {
		// Returns "" when the file cannot be decoded. The file is deleted either way, so each
		// image is read at most once.
		String image = "";
		try {
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
			if (bm != null) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
				byte[] byteArray = bOut.toByteArray();
				image = Base64.encodeToString(byteArray, 0);
			}
		} catch (Exception e) { }
		deleteImageFile(imagePath); // delete local image;
		return image;
	}

	public static void setImageChanged(boolean flag) {
		imageChanged = flag;
		// The static imageChanged value is sent to every callback through onStatusChanged on the
		// Handler's thread.
		handler.sendEmptyMessage(MSG_IMAGE_CHANGED);
	}

	/*========================================================
	vps 이미지 이름 broadcast를 받으면 이미지를 vps 서버로 전송
	========================================================*/
	public class VPSControlServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check happens before the extra is read, so other actions are ignored.
			if (intent.getAction().equals("com.zendafen.HPSServiceConstants.VPS_IMAGE_NAME_PUSH")) {
				String imageName = intent.getStringExtra("VPS_IMAGE_NAME_VALUE");
				String path = context.getApplicationContext().getFilesDir().getAbsolutePath() + VPSMainService.IMAGE_DIR + imageName;
				// Rejects names that resolve outside the image directory, such as "../x.png",
				// which resolves to the parent directory.
				if (!isInImageDir(context, path)) return;
				// vps server로 전송
				try {
					// An image is uploaded only while the device is moving. Otherwise it is
					// deleted without being sent.
					if (motionDetector.isMoving()) {
						// Locale.US keeps '.' as the decimal separator whatever the device locale,
						// and eight decimal places are used, so 127.1 becomes "127.10000000".
						String longitude = String.format(Locale.US, "%.8f", gpsTracker.getLongitude());
						String latitude = String.format(Locale.US, "%.8f", gpsTracker.getLatitude());
						vpsClient.sendLocation(getUuid(), longitude, latitude, readImageAsBase64(path));
					} else deleteImageFile(path);
				} catch (Exception e) {
					// Any failure while preparing or sending the image still deletes it, so failed
					// images do not pile up.
					deleteImageFile(path);
				}
			}
		};

		private boolean isInImageDir(Context context, String path) {
			try {
				File base = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + VPSMainService.IMAGE_DIR).getCanonicalFile();
				File target = new File(path).getCanonicalFile();
				// Appending the separator rejects the base directory itself and sibling
				// directories whose names start with "vps", such as "vps2".
				return target.getPath().startsWith(base.getPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
	}

	// 실행 플래그가 꺼질 때까지 주기적으로 대기하는 스레드
	private class PollingThread extends Thread {
		/**
		 * Volatile so that a setRunning call from the service thread is seen by the sleeping loop.
		 */
		private volatile boolean running = false;

		public boolean isRunning() {
			return this.running;
		}
		@Override
		public void run() {
			super.run();
			// The flag becomes true only once run starts. Until then, isRunning reports false for
			// a thread that has been started.
			running = true;
			while (running) {
				try {
					// The loop only sleeps, and an interrupt is swallowed, so only the flag ends
					// it.
					Thread.sleep(HPSConfig.vpsPeriod);
				} catch (InterruptedException e) { }
			}
			Logger.logDebugDefault("VPS service thread end");
		}
		public void setRunning(boolean b) { running = b; }
	}


	/**
	 * A missing file is ignored, and the result of delete is not checked.
	 */
	public void deleteImageFile(String p) {
		try {
			File file = new File(p);
			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
		}
	}


}
