/*
 * Loads a Properties store from resource/ohps.dat under a given directory, creates the directories
 * and an empty file when they are missing, and serves typed reads and writes on the store. A read
 * first checks whether a model-prefixed key (Build.MODEL, an underscore, then the key) holds a
 * non-empty value, and if so uses it instead of the plain key. A missing or empty value returns
 * the caller's default. Writes go to the prefixed key only on models in DeviceList, otherwise to
 * the plain key, and stay in memory until storeProperty writes the whole set back to the same
 * file.
 */
package com.zendafen.OHPSControl.Util;

import android.os.Build;

import com.zendafen.OHPSControl.Config.HPSConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class PropertyUtil 
{
	/*
	 * Property File Directory / Name
	 */
	public final static String PROPERTIY_FILE = "ohps.dat";
	public final static String PROPERTIY_PATH = "resource/";

	/*
	 * Property Object / Properties Object
	 */
	private static PropertyUtil m_propertyUtil;
	/**
	 * These are static, so every instance shares them. Each getInstance call points them at a
	 * freshly loaded file, and unsaved changes made through earlier instances are lost.
	 */
	private static File m_profile;
	private static FileInputStream m_fis;
	private static FileOutputStream m_fos;
	private static Properties m_pros;
	private final String TAG = "HPS_Property";
	
	/*
	 * Device Model List
	 */
	private final static String[] DeviceList = {"SM-G900L" , "LG-F510L" , "LG-F430L", "SM-G906L", "LG-F500L"};
	/**
	 * GetDeviceQuality checks this list after HighQualityModels, so a model listed in both counts
	 * as high.
	 */
	private final static String[] LowQualityModels = {"LG-F460L"};
	private final static String[] HighQualityModels = {"LG-F400L", "LG-F600L"};

	/**
	 * 생성자
	 * @param dir 속성파일 생성 파일 경로
	 */
	private PropertyUtil(String dir) 
	{
		/*
		 * 경로가 존재하지 않을시 생성한다.
		 */
		m_profile = new File(dir);

		// The base directory is made first; the resource subfolder is made below, only when the
		// file itself is missing.
		if (!m_profile.exists()) 
		{
			m_profile.mkdirs();
		}

		/*
		 * 파일 경로 정리
		 */
		dir = dir.endsWith("/") == true ? dir += PROPERTIY_PATH + PROPERTIY_FILE  : dir + "/" + PROPERTIY_PATH + PROPERTIY_FILE ;
		// For example, both "base" and "base/" resolve to "base/resource/ohps.dat".
		m_profile = new File(dir);
		m_pros = new Properties();

		try 
		{
			/*
			 * 속성파일이 없을시 새로 생성한다.
			 */
			if (!m_profile.exists()) 
			{
				m_profile.getParentFile().mkdirs();
				m_profile.createNewFile();
			}
			
			/*
			 * 입력 스트림 초기화
			 */
			m_fis = new FileInputStream(m_profile);

			/*
			 * 파일 읽기 처리
			 */
			m_pros.load(m_fis);
			// A failure is only logged. m_pros then holds whatever was read before the error,
			// possibly nothing, so reads fall back to their defaults.
			m_fis.close();
		}
		catch (Exception ex)
		{
			Logger.logDebug(TAG, "Property File 생성 및 로드 실패 -> " + ex.getMessage());
		}
	}

	/**
	 * 모델 명을 붙인 key 생성
	 * @param model
	 * @param key
	 * @return Model명이 붙은 key
	 */
	public static String GenKey(String model , String key)
	{
		// For example, model "M" and key "k" give "M_k".
		return model + "_" + key;
	}

	/**
	 * PropertyUtil 인스턴스 생성
	 * @return PropertyUtil 인스턴스
	 */
	public synchronized static PropertyUtil getInstance(String dir) 
	{
		Logger.logBoot(dir);
		
		// The method is synchronized on the class, so concurrent calls load one after another, and
		// the last one to finish sets the shared state.
		m_propertyUtil = new PropertyUtil(dir);
		return m_propertyUtil;
	}

	/**
	 * 속성파일을 체크한다.
	 * @return true : 체크 성공 , false 체크 실패
	 */
	public boolean CheckVersion() 
	{
		boolean existversion = true;
		String version = HPSConfig.KEY_CPS_VERSION;

		// The prefixed version key is used only when it holds a value; the result is whether the
		// chosen key is present and non-empty.
		if(HasModelKey(HPSConfig.KEY_CPS_VERSION))
			version = GenKey(GetModel(), HPSConfig.KEY_CPS_VERSION);

		if(m_pros.getProperty(version) == null || m_pros.getProperty(version).isEmpty()) 
			existversion = false;

		return existversion;
	}


	public int GetDeviceQuality() 
	{	
		// The high list is checked before the low list and returns 4. A low-list match returns 1,
		// and any other model logs FINE and returns 3.
		for (String model : HighQualityModels) 
		{
			if(GetModel().equals(model)) 
			{		
				Logger.logBoot("model : " + model + ", GPS : VERY FINE");
				return 4;
			}
					
		}

		for (String model : LowQualityModels) 
		{
			if(GetModel().equals(model)) 
			{		
				Logger.logBoot("model : " + model + ", GPS : LOW");
				return 1;
			}
					
		}

		Logger.logBoot("model : not low quality model, GPS : FINE");
		return 3;
	}

	public String GetModel() 
	{		
		// Every model check compares this value exactly and with case sensitivity.
		return Build.MODEL;
	}

	public boolean HasModelKey(String key) 
	{
		boolean ret = false;

		// A key set to an empty string counts as absent, so reads fall through to the plain key.
		if(m_pros.getProperty(GenKey(GetModel(),key)) == null || m_pros.getProperty(GenKey(GetModel() , key)).isEmpty()) 
		{
			ret = false;
			Logger.logDebug(TAG, "key : " + key + ",model key : " + GenKey(GetModel(),key) +  ",false");
		}
		else 
		{
			ret = true;
			Logger.logDebug(TAG, "key : " + key + ",model key : " + GenKey(GetModel(),key) + ",true");
		}

		return ret;
	}

	public boolean IsModel() 
	{
		boolean ret = false;

		// This decides only where writes go; reads choose their key with HasModelKey instead.
		for (String model : DeviceList) 
		{
			if(model.equals(GetModel())) 
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	public boolean IsVeryFine() 
	{
		boolean ret = false;

		// This uses the same list and test as the first loop of GetDeviceQuality, but returns a
		// boolean.
		for (String model : HighQualityModels) 
		{
			if(GetModel().equals(model)) 
			{
				Logger.logBoot("model : " + model + ", GPS : Very Fine");
				ret = true;
				break;
			}
		}
		
		return ret;
	}


	public boolean getBooleanProperty(String key, boolean defaultValue) 
	{	
		boolean ret = defaultValue;
		if(HasModelKey(key))
			key = GenKey(GetModel(), key);

		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// parseBoolean never throws; any text other than "true", in any case, gives false, not
			// the default.
			keyDebug("E" , key , String.valueOf(Boolean.parseBoolean(m_pros.getProperty(key))));
			ret = Boolean.parseBoolean(m_pros.getProperty(key));
		}

		return ret;
	}

	public double getDoubleProperty(String key, double defaultValue) 
	{
		double ret = defaultValue;
		
		if(HasModelKey(key))
			key = GenKey(GetModel(), key);
		
		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// Malformed text throws NumberFormatException from the parse inside this log call,
			// before ret is set, so the default does not cover bad values.
			keyDebug("E" , key , String.valueOf(Double.parseDouble(m_pros.getProperty(key))));
			ret = Double.parseDouble(m_pros.getProperty(key));
		}
		
		return ret;
	}
	
	public float getFloatProperty(String key, float defaultValue) 
	{
		float ret = defaultValue;
		
		if(HasModelKey(key))
			key = GenKey(GetModel(), key);
		
		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// Like getDoubleProperty, unparsable text throws here instead of returning the
			// default.
			keyDebug("E" , key , String.valueOf(Float.parseFloat(m_pros.getProperty(key))));
			ret = Float.parseFloat(m_pros.getProperty(key));
		}
		
		return ret;
	}
	
	public int getIntProperty(String key, int defaultValue) 
	{
		int ret = defaultValue;

		if(HasModelKey(key))
			key = GenKey(GetModel(), key);

		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// For example, a stored "3.5" throws NumberFormatException here, although
			// getDoubleProperty would read it.
			keyDebug("E" , key , String.valueOf(Integer.parseInt(m_pros.getProperty(key))));
			ret = Integer.parseInt(m_pros.getProperty(key));
		}

		return ret;
	}
	
	public long getLongProperty(String key, long defaultValue) 
	{
		long ret = defaultValue;

		if(HasModelKey(key))
			key = GenKey(GetModel(), key);

		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// As with the int read, a value outside the long range or with a decimal point throws
			// here.
			keyDebug("E" , key , String.valueOf(Long.parseLong(m_pros.getProperty(key))));
			ret = Long.parseLong(m_pros.getProperty(key));
		}

		return ret;
	}
	
	public String getProperty(String key, String defaultValue) 
	{
		String ret = defaultValue;
		
		if(HasModelKey(key))
			key = GenKey(GetModel(), key);
		
		if(m_pros.getProperty(key) == null || m_pros.getProperty(key).isEmpty()) 
		{
			Logger.logDebug(TAG, "F]key : " + key);
		}
		else 
		{
			// The text is returned as stored, after load has already trimmed its leading
			// whitespace.
			keyDebug("E" , key , m_pros.getProperty(key));
			ret = m_pros.getProperty(key);
		}
		
		return ret;
	}
	
	public void remove() 
	{
		// Only the file is deleted; m_pros keeps its entries, and a later storeProperty writes
		// them into a new file.
		m_profile.delete();
	}
	
	public void setProperty(String key, boolean value) 
	{ 	
		
		// Writes pick the key by DeviceList while reads pick it by whether a prefixed value
		// exists. So on a model outside DeviceList, a plain-key write stays hidden if the file
		// already holds a non-empty prefixed value for that model.
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, String.valueOf(value)); 
		}
		else 
		{
			m_pros.setProperty(key, String.valueOf(value)); 
		}		
	}
	
	public void storeProperty(String oper) 
	{ 	
		try 
		{
			m_fos = new FileOutputStream(m_profile);
			// The whole file is rewritten with every entry in m_pros, and oper is written as a
			// header comment.
			m_pros.store(m_fos, oper); 
			m_fos.close();
		}
		catch (Exception ex) 
		{
			Logger.logDebug(TAG, "Property File 저장 실패 -> " + ex.getMessage());
		}
	}
	
	public void setProperty(String key, String value) 
	{
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, value);
			
		}
		else 
		{
			// For a null value this branch stores the text "null", while the model branch passes
			// null to the Hashtable and throws NullPointerException.
			m_pros.setProperty(key, String.valueOf(value));
		}
	}
	
	public void setProperty(String key, int value) 
	{	
		
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, String.valueOf(value));
		}
		else 
		{
			m_pros.setProperty(key, String.valueOf(value));
		}
	}
	
	public void setProperty(String key, long value)
	{
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, String.valueOf(value));
		}
		else 
		{
			m_pros.setProperty(key, String.valueOf(value));
		}
	}
	
	public void setProperty(String key, double value) 
	{
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, String.valueOf(value));
		}
		else 
		{
			m_pros.setProperty(key, String.valueOf(value));
		}
	}
	
	public void setProperty(String key, float value) 
	{
		if(IsModel()) 
		{
			String modelkey = GenKey(GetModel(), key);
			m_pros.setProperty(modelkey, String.valueOf(value));
		}
		else 
		{
			m_pros.setProperty(key, String.valueOf(value));
		}
	}
	
	private void keyDebug(String head , String key , String value){
		// The line has the form "E]key : k,value : v", the success counterpart of the "F]key"
		// lines logged for missing values.
		Logger.logDebug(TAG, head + "]key : " + key + ",value : " + value);
	}
}
