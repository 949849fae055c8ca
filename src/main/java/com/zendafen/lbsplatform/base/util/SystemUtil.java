/*
 * Process-wide static state and Android helpers. Public static fields describe the app, device and
 * member, and setAuth overwrites them from a JSONObject keyed by the KEY_ constants. The class
 * also provides file-path and directory helpers, two-finger touch geometry and a dp-to-pixel
 * conversion. The fields start as empty strings, zero or values from Build and keep them until
 * setAuth supplies the matching key.
 */
package com.zendafen.lbsplatform.base.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.zendafen.OHPSControl.Util.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtil
{
	/**
	 * Keys that setAuth looks up, one for each static field below.
	 */
	public static final String KEY_ServerAppVersion = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_ServerAppVersion";
	public static final String KEY_OsPlatform = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_OsPlatform";
	public static final String KEY_OsPlatformVersion = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_OsPlatformVersion";
	public static final String KEY_DeviceModelName = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_DeviceModelName";
	public static final String KEY_DeviceId = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_DeviceId";
	public static final String KEY_DeviceCTN = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_CTN";
	public static final String KEY_DeviceCTN2 = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_CTN2";
	public static final String KEY_MBER_ID = "com.zendafen.lbsplatform.base.util.SystemUtil.KEY_MBER_ID";
	public static final String KEY_CARR_GBN = "com.zendafen.lbsplatform.base.util.SystemUtil.CARR_GBN";
	public static final String KEY_AGE = "com.zendafen.lbsplatform.base.util.SystemUtil.AGE";
	public static final String KEY_SEX_GBN = "com.zendafen.lbsplatform.base.util.SystemUtil.SEX_GBN";

	public static String SERVICE_APP_VERSION = "";
	public static String OS_PLATFORM = "android";
	/**
	 * Read from Build when the class loads and replaced only if setAuth finds the matching key.
	 */
	public static String OS_PLATFORM_VERSION = Build.VERSION.RELEASE;
	public static String DEVICE_MODEL_NAME = Build.MODEL;
	public static String DEVICE_ID = "";
	public static String DEVICE_CTN = "";
	public static String DEVICE_CTN2 = "";
	public static String MBER_ID = "";
	public static int CARR_GBN = 0;
	public static int AGE = 0;
	public static int SEX_GBN = 0;

	/**
	 * Sets the Auth value.
	 */
	public static void setAuth(JSONObject jobj)
	{
		// Each key is optional and overwrites its field only when present. A JSONException, such
		// as an int field whose value cannot be converted, stops processing silently. Fields
		// handled before that key are updated, and later ones keep their old values.
		if (jobj == null)
			return;

		try
		{
			if (jobj.has(KEY_ServerAppVersion))
			{
				SERVICE_APP_VERSION = jobj.getString(KEY_ServerAppVersion);
			}

			if (jobj.has(KEY_OsPlatform))
			{
				OS_PLATFORM = jobj.getString(KEY_OsPlatform);
			}

			if (jobj.has(KEY_OsPlatformVersion))
			{
				OS_PLATFORM_VERSION = jobj.getString(KEY_OsPlatformVersion);
			}

			if (jobj.has(KEY_DeviceModelName))
			{
				DEVICE_MODEL_NAME = jobj.getString(KEY_DeviceModelName);
			}

			if (jobj.has(KEY_DeviceId))
			{
				DEVICE_ID = jobj.getString(KEY_DeviceId);
			}
			
			if (jobj.has(KEY_DeviceCTN))
			{
				DEVICE_CTN = jobj.getString(KEY_DeviceCTN);
			}
			
			if (jobj.has(KEY_DeviceCTN2))
			{
				DEVICE_CTN2 = jobj.getString(KEY_DeviceCTN2);
			}
			
			if (jobj.has(KEY_MBER_ID))
			{
				MBER_ID = jobj.getString(KEY_MBER_ID);
			}
			
			if (jobj.has(KEY_CARR_GBN))
			{
				CARR_GBN = jobj.getInt(KEY_CARR_GBN);
			}
			
			if (jobj.has(KEY_AGE))
			{
				AGE = jobj.getInt(KEY_AGE);
			}
			
			if (jobj.has(KEY_SEX_GBN))
			{
				SEX_GBN = jobj.getInt(KEY_SEX_GBN);
			}
		}
		catch (JSONException e)
		{
		}
	}
	
	public static String GetFileNameOnly(String filePath)
	{

		// Returns the text after the last separator, or the whole path when it contains none.
		// split treats the separator as a regular expression and drops trailing empty strings, so
		// "a/b/" yields "b". A null path throws NullPointerException.
		String result = filePath;
		String fsp = File.separator;
		if (filePath.contains(fsp))
		{
			String[] temp = filePath.split(fsp);
			result = temp[temp.length - 1];
		}

		return result;
	}
	
	public static void CheckExistDirectory(String dest)
	{
		java.io.File dir = new java.io.File(dest);
		// Creates the directory and any missing parents only when nothing exists at that path. If
		// a file already exists there, nothing happens.
		if(!dir.exists())
		{
			dir.mkdirs();
		}
	}
	
	public static boolean deleteFilesInFolder(File path)
	{
		// Deletes every file under path, recursing into subdirectories, but leaves the directories
		// themselves, including path, in place. list returns null for a non-directory or on an I/O
		// error, and then nothing is done. The method always returns true, whatever the individual
		// deletes return.
		String[] childs = path.list();
		if (childs != null && childs.length > 0)
		{
		    for (String child : childs)
		    {
		        File childFile = new File(path.getAbsoluteFile(), child);
		        if(childFile.isFile())
		        {
		        	childFile.delete();
		        }
		        else
		        {
		        	deleteFilesInFolder(childFile);
		        }
		    }
		}

		return true;
	}

	/**
	 * 두손가락 마지막 위치로부터 각도를 계산한다. 첫번째 손가락 위치가 기준이 된다.
	 * 
	 * @param event
	 *            멀티 터치 이벤트
	 */
	public static float GetDegreeFromCartesian(MotionEvent event)
	{
		// Pointer 0 is the reference, and the event needs at least two pointers. atan2(dx, dy)
		// measures from the +y axis, and subtracting from 180 gives a clockwise angle from
		// screen-up, where y grows downward. The second finger straight above gives 0, right 90,
		// below 180 and left 270.
		float ref_x = event.getX(0);
		float ref_y = event.getY(0);

		float dx = event.getX(1) - ref_x; // x offset of second finger from the first.
		float dy = event.getY(1) - ref_y; // y offset of second finger from the first.

		float angle = (float) ((float) Math.atan2(dx, dy) * 180.0f / Math.PI);
		return 180.0f - angle;
	}
	
	/**
	 * 손가락 두개 사이의 거리를 구한다.
	 */
	public static float GetSpacing(MotionEvent event)
	{
		try
		{
			// Uses the first two pointers only when two or more are present. Otherwise, or when
			// getX/getY throws IllegalArgumentException, the result is -1, which no real distance
			// can equal.
			if (event.getPointerCount() > 1)
			{
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);

				return (float) Math.sqrt(x * x + y * y); // Pythagoras
			}
		}
		catch (IllegalArgumentException ex)
		{
			Logger.logDebug("error", "GetSpacing Error " + ex.getMessage());
		}

		return -1;
	}
	
	/**
	 * Convert Dp to Pixel.
	 * 
	 * @param resources
	 *            DP 단위를 입력하면, 필셀 단위의 값으로 변환해 준다.
	 */
	public static int dipToPixel(Context context, int resources)
	{
		// applyDimension multiplies by the display density, and the cast truncates toward zero.
		// For example, 10 dp at density 1.5 gives 15, and 3 dp gives 4 (from 4.5).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources, context.getResources().getDisplayMetrics());
	}
}
