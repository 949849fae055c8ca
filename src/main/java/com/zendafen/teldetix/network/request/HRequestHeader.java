package com.zendafen.teldetix.network.request;

import java.util.Hashtable;

/**
 * Common request header sent as "header" in every POST body (HNetworkRequest.requestPostAPI).
 */
public class HRequestHeader {
    private String appVer;
    private String os;
    private String mberId;

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMberId(String mberId) {
        this.mberId = mberId;
    }

    public String getMberId() {
        return mberId;
    }

    /** The header fields that are set, under the names the server reads. */
    public Hashtable<String, Object> getMapper() {
        Hashtable<String, Object> map = new Hashtable<>();
        if (appVer != null) map.put("appVer", appVer);
        if (os != null) map.put("os", os);
        if (mberId != null) map.put("mberId", mberId);
        return map;
    }
}
