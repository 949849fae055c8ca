/*
 * Holds the engine settings a client builds with the Context constructor's defaults and sends
 * through IIHPSService.initService; the service side rebuilds it through CREATOR. The four strings
 * travel one by one, then the twelve ints as one int array and the seven booleans as one boolean
 * array. writeToParcel and the Parcel constructor must therefore list the fields in exactly the
 * same order, or every later value lands in the wrong field.
 */
package com.zendafen.ihps.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings the client passes to IIHPSService.initService. The constructor fills the defaults:
 * data under the app's files directory, the building list server, and the engines
 * (nEngines bit 0x01 PDR, 0x02 WPS).
 */
public class IHPSEngineConfig implements Parcelable {
    public String szData_path;
    public String szJsonFilePath;
    public String szServerBaseURL;
    public String szServerSubURL;

    public int nLogcat_level;
    public int nLogfile_level;
    public int nJni_logcat_level;
    public int nJni_logfile_level;
    public int nCalc_mode;
    /**
     * Bit mask of engines to run: 0x03 enables both PDR (0x01) and WPS (0x02).
     */
    public int nEngines = 0x03;
    public int nWifi_delay = 4000;
    public int nWifi_scan_delay = 5000;
    public int nWps_db_down_radius = 500;
    public int nWps_start_dis = 100;
    public int nWps_end_dis = 300;
    public int nBuilding_change_check = 3;

    public boolean bDb_encrypt = false;
    public boolean bDb_check = true;
    public boolean bWifi_disconnect = false;
    public boolean bWifi_control = false;
    public boolean bWifi_mock_data = false;
    public boolean bUse_pressure = true;
    public boolean bNetworkLink_down = false;

    /**
     * The data path ends with a separator so the json path can be appended directly. The server
     * base comes from a system property when that is set, otherwise from the built-in host, and
     * always has the download directory appended.
     */
    public IHPSEngineConfig(Context context) {
        szData_path = context.getFilesDir().getAbsolutePath() + "/";
        szJsonFilePath = szData_path + "wdb/ihps.json";
        szServerBaseURL = System.getProperty("fenvilix.server", "http://203.0.113.20") + "/download/wdb/";
        szServerSubURL = "ihps.json";
    }

    /**
     * Reads in the exact order writeToParcel writes; a field added on one side must be added at
     * the same position on the other.
     */
    protected IHPSEngineConfig(Parcel in) {
        szData_path = in.readString();
        szJsonFilePath = in.readString();
        szServerBaseURL = in.readString();
        szServerSubURL = in.readString();
        // createIntArray reads the length prefix that writeIntArray wrote, then the values in
        // index order.
        int[] n = in.createIntArray();
        nLogcat_level = n[0];
        nLogfile_level = n[1];
        nJni_logcat_level = n[2];
        nJni_logfile_level = n[3];
        nCalc_mode = n[4];
        nEngines = n[5];
        nWifi_delay = n[6];
        nWifi_scan_delay = n[7];
        nWps_db_down_radius = n[8];
        nWps_start_dis = n[9];
        nWps_end_dis = n[10];
        nBuilding_change_check = n[11];
        boolean[] b = in.createBooleanArray();
        bDb_encrypt = b[0];
        bDb_check = b[1];
        bWifi_disconnect = b[2];
        bWifi_control = b[3];
        bWifi_mock_data = b[4];
        bUse_pressure = b[5];
        bNetworkLink_down = b[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(szData_path);
        dest.writeString(szJsonFilePath);
        dest.writeString(szServerBaseURL);
        dest.writeString(szServerSubURL);
        // Index order here is the contract with the Parcel constructor: index 5 is nEngines, 6
        // nWifi_delay, 11 nBuilding_change_check.
        dest.writeIntArray(new int[]{nLogcat_level, nLogfile_level, nJni_logcat_level, nJni_logfile_level,
                nCalc_mode, nEngines, nWifi_delay, nWifi_scan_delay, nWps_db_down_radius, nWps_start_dis,
                nWps_end_dis, nBuilding_change_check});
        dest.writeBooleanArray(new boolean[]{bDb_encrypt, bDb_check, bWifi_disconnect, bWifi_control,
                bWifi_mock_data, bUse_pressure, bNetworkLink_down});
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * IIHPSService.Stub uses this to unmarshal initService's argument after its presence flag.
     */
    public static final Creator<IHPSEngineConfig> CREATOR = new Creator<IHPSEngineConfig>() {
        public IHPSEngineConfig createFromParcel(Parcel in) {
            return new IHPSEngineConfig(in);
        }

        public IHPSEngineConfig[] newArray(int size) {
            return new IHPSEngineConfig[size];
        }
    };
}
