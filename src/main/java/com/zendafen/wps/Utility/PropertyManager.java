/*
 * Loads and stores key/value settings in a properties file under the app's files directory through
 * a lazily created singleton. The constructor creates the file if absent, loads it, and writes two
 * floor-difference defaults only on first creation. Setters change the in-memory Properties only,
 * and saveProperties must follow to persist them. The getters that take a default write that
 * default back and save it when the key is missing or empty.
 */
package com.zendafen.wps.Utility;

import android.content.Context;

import com.zendafen.ihps.Utility.HpsLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Singleton over filesDir/zendafen/wps.properties. The Properties object and streams are static and
 * shared by every caller.
 */
public class PropertyManager
{
    private static PropertyManager instance;
    private static Properties properties;

    private String filePath;
    private static File configFile;
    private static FileInputStream inputStream;
    private static FileOutputStream outputStream;

    private PropertyManager(Context ctx) {
        // Only the first caller's Context is used; later getInstance calls ignore theirs.
        filePath = ctx.getApplicationContext().getFilesDir().getPath() + "/zendafen/wps.properties";

        // createNewFile needs the zendafen directory to exist. If it does not, the IOException is
        // logged and properties stay empty.
        configFile = new File(filePath);
        properties = new Properties();

        try {
            boolean firstFile = false;

            if (!configFile.exists()) {
                firstFile = true;
                configFile.createNewFile();
            }

            inputStream = new FileInputStream(configFile);
            // Opened in append mode and kept open. Appending means opening it before load does not
            // truncate the file, and each saveProperties appends a whole new block of all entries.
            // On the next load, the last occurrence of a repeated key wins.
            outputStream = new FileOutputStream(configFile, true);
            properties.load(inputStream);

            if (firstFile) {
                setDefaults();
            }
        } catch (Exception ex) {
            HpsLogger.logcatError(null, "Property File 생성 및 로드 실패 -> " + ex.getMessage());
        } finally {
            try {
                // Only the input stream is closed here; outputStream stays open for later saves.
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void setDefaults() {
        // Stored as the strings "40.0" and "20.0", which getDouble parses back.
        setDouble("floor_change_diff", 40.0);
        setDouble("floor_unchanged_diff", 20.0);

        saveProperties("WPS default setting");
    }

    /**
     * No default here: a missing key makes Integer.parseInt(null) throw NumberFormatException.
     */
    public int getInt(String strKey) {
        return Integer.parseInt(properties.getProperty(strKey));
    }

    public String getString(String strKey) {
        return properties.getProperty(strKey);
    }

    public void saveProperties(String strComment) {
        try {
            properties.store(outputStream, strComment);
        } catch (Exception e) {
            HpsLogger.logcatError(null, "Property File 저장 실패 -> " + e.getMessage());
        }
    }

    public void setString(String strKey, String strValue) {
        properties.setProperty(strKey, strValue);
    }

    public static synchronized PropertyManager getInstance(Context ctx) {
        if (instance == null)
            instance = new PropertyManager(ctx);

        return instance;
    }

    public void setInt(String strKey, int iValue) {
        properties.setProperty(strKey, String.valueOf(iValue));
    }

    public void setDouble(String strKey, double dblValue) {
        properties.setProperty(strKey, String.valueOf(dblValue));
    }

    public double getDouble(String strKey) {
        // A missing key makes Double.parseDouble(null) throw NullPointerException.
        return Double.parseDouble(properties.getProperty(strKey));
    }

    public String getString(String strKey, String strDefualt) {
        String strRet;
        // Empty counts as missing. For example, getString("k", "x") with k absent stores "x",
        // appends a save, and returns "x".
        if (properties.getProperty(strKey) != null && !properties.getProperty(strKey).isEmpty())
            strRet = properties.getProperty(strKey);
        else {
            strRet = strDefualt;

            setString(strKey, strRet);
            saveProperties("No value. default setting");
        }

        return strRet;
    }

    public int getInt(String strKey, int iDefualt) {
        int iRet;
        // A present but non-numeric value such as "abc" is not replaced; parseInt throws
        // NumberFormatException.
        if (properties.getProperty(strKey) != null && !properties.getProperty(strKey).isEmpty())
            iRet = Integer.parseInt(properties.getProperty(strKey));
        else {
            iRet = iDefualt;

            setInt(strKey, iRet);
            saveProperties("No value. default setting");
        }

        return iRet;
    }

    public double getDouble(String strKey, double dblDefualt) {
        double dblRet;
        if (properties.getProperty(strKey) != null && !properties.getProperty(strKey).isEmpty())
            dblRet = Double.parseDouble(properties.getProperty(strKey));
        else {
            dblRet = dblDefualt;

            setDouble(strKey, dblRet);
            saveProperties("No value. default setting");
        }

        return dblRet;
    }
}
