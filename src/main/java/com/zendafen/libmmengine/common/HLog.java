/*
 * Routes log calls and zone CSV requests from anywhere in the library to the native engine
 * singleton. setLogPath must run first with a non-empty path, because every logging method returns
 * silently while LogPath is empty. MMEngineMgrCommon.release clears LogPath again. The d and e
 * overloads tag each message with the caller's file name and line, while ZoneLog sends the text
 * alone.
 */
package com.zendafen.libmmengine.common;

import android.text.TextUtils;

public class HLog {

    /**
     * Each constant carries the exact string that getIHpsSubwayToCSV passes to native code through
     * VALUE().
     */
    public enum ZONECSV_TYPE {
        CellChange("CellChange"),
        SICO("SICO"),
        USERSET("USERSET"),
        WPSZONE("WPSZONE"),
        ;

        private String value;

        ZONECSV_TYPE(String value) {
            this.value = value;
        }

        public String VALUE() {
            return this.value;
        }
    }

    static public String LogPath;

    static public void setLogPath(String path) {
        if (TextUtils.isEmpty(path))
            return;

        // For example, a path of base becomes base/resource here, while the singleton receives the
        // unchanged base.
        LogPath = path + "/resource";

        MMEngineMgrCommon.getInstance().setLogPath(path);
    }

    static public void d(String strMsg) {
        if (TextUtils.isEmpty(LogPath)) {
            return ;
        }

        if (TextUtils.isEmpty(strMsg)) {
            strMsg = "strMsg empty";
        }
        // Frame 0 of a fresh exception's stack is this method and frame 1 is its caller, so the
        // reported file and line belong to whoever called HLog directly. Wrapping these calls in
        // another helper would report the helper's file and line instead.
        Exception exception = new Exception();
        StackTraceElement callerElement = exception.getStackTrace()[1];

        MMEngineMgrCommon.getInstance().d(strMsg, callerElement.getFileName(), callerElement.getLineNumber());
    }

    static public void d(String strMsg, int logChache) {
        if (TextUtils.isEmpty(LogPath)) {
            return ;
        }

        if (TextUtils.isEmpty(strMsg)) {
            strMsg = "strMsg empty";
        }
        Exception exception = new Exception();
        StackTraceElement callerElement = exception.getStackTrace()[1];

        MMEngineMgrCommon.getInstance().d(strMsg, callerElement.getFileName(), callerElement.getLineNumber(), logChache);
    }

    static public void e(String strTag, String strMsg) {
        if (TextUtils.isEmpty(LogPath)) {
            return ;
        }

        if (TextUtils.isEmpty(strMsg)) {
            strMsg = "strMsg empty";
        }
        Exception exception = new Exception();
        StackTraceElement callerElement = exception.getStackTrace()[1];

        MMEngineMgrCommon.getInstance().e(strTag, strMsg, callerElement.getFileName(), callerElement.getLineNumber());
    }
	
	static public void e(String strMsg){
        if (TextUtils.isEmpty(LogPath)) {
            return ;
        }

        if (TextUtils.isEmpty(strMsg)) {
            strMsg = "strMsg empty";
        }

        Exception exception = new Exception();
        StackTraceElement callerElement = exception.getStackTrace()[1];

        MMEngineMgrCommon.getInstance().e(strMsg, callerElement.getFileName(), callerElement.getLineNumber());
	}

    static public void ZoneLog(String strMsg) {
        if (TextUtils.isEmpty(LogPath)) {
            return ;
        }

        if (TextUtils.isEmpty(strMsg)) {
            strMsg = "strMsg empty";
        }

        MMEngineMgrCommon.getInstance().ZoneLog(strMsg);
    }

    static public String getIHpsSubwayToCSV(HLog.ZONECSV_TYPE type, String lon, String lat, String szStation, String szLine) {
        return MMEngineMgrCommon.getInstance().getIHpsSubwayToCSV(type, lon, lat, szStation, szLine);
    }
}
