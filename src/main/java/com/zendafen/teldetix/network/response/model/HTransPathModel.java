/*
 * Maps a server reply onto Java fields with Gson: parseJson reads the JSON in one pass, filling
 * the nested header object as an HResponseHeader alongside the flat fields. Any key missing from
 * the JSON leaves its field at the initial value, so numbers read 0 and strings and the header
 * read null. The only conversion happens in getRcntUseId, which turns the stored text into an int
 * on every read.
 */
package com.zendafen.teldetix.network.response.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.zendafen.teldetix.network.response.HResponseHeader;

public class HTransPathModel {
    /**
     * Null when the reply has no header key, so callers must check for null before reading its
     * code or message.
     */
    @SerializedName("header")
    private HResponseHeader m_header = null;

    @SerializedName("routeArea")
    private int m_nRouteArea = 0;

    @SerializedName("hasOtherRouteArea")
    private int m_nHasOtherRouteArea = 0;

    @SerializedName("rgi")
    private String m_rgi = null;

    @SerializedName("routeUrl")
    private String m_routeUrl = null;

    /**
     * Held as text; getRcntUseId converts it to an int on each read, while toString prints the raw
     * text.
     */
    @SerializedName("rcntUseId")
    private String m_rcntUseId = null;

    @SerializedName("routeInfoVer")
    private int m_nRouteInfoVer = 0;

    /**
     * Filled from the JSON key dataVer and accessed through getDateVer and setDateVer.
     */
    @SerializedName("dataVer")
    private int m_nDateVer = 0;

    @SerializedName("routeOpt")
    private int m_nRouteOpt = 0;

    public HResponseHeader getHeader() {
        return m_header;
    }

    public void setHeader(HResponseHeader header) {
        this.m_header = header;
    }

    public int getRouteArea() {
        return m_nRouteArea;
    }

    public void setRouteArea(int nRouteArea) {
        this.m_nRouteArea = nRouteArea;
    }

    public int getHasOtherRouteArea() {
        return m_nHasOtherRouteArea;
    }

    public void setHasOtherRouteArea(int nHasOtherRouteArea) {
        this.m_nHasOtherRouteArea = nHasOtherRouteArea;
    }

    public String getRgi() {
        return m_rgi;
    }

    public void setRgi(String rgi) {
        this.m_rgi = rgi;
    }

    public String getRouteUrl() {
        return m_routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.m_routeUrl = routeUrl;
    }

    /**
     * Null or empty text gives 0; otherwise Integer.valueOf parses it, so "42" yields 42 while
     * "4a" throws NumberFormatException.
     */
    public int getRcntUseId() {
        return TextUtils.isEmpty(m_rcntUseId)?0:Integer.valueOf(m_rcntUseId);
    }

    public void setRcntUseId(String rcntUseId) {
        this.m_rcntUseId = rcntUseId;
    }

    public int getRouteInfoVer() {
        return m_nRouteInfoVer;
    }

    public void setRouteInfoVer(int nRouteInfoVer) {
        this.m_nRouteInfoVer = nRouteInfoVer;
    }

    public int getDateVer() {
        return m_nDateVer;
    }

    public void setDateVer(int nDateVer) {
        this.m_nDateVer = nDateVer;
    }

    public int getRouteOpt() {
        return m_nRouteOpt;
    }

    public void setRouteOpt(int nRouteOpt) {
        this.m_nRouteOpt = nRouteOpt;
    }

    @Override
    public String toString() {
        return "HTransPathModel{" +
                "m_header=" + m_header +
                ", m_nRouteArea=" + m_nRouteArea +
                ", m_nHasOtherRouteArea=" + m_nHasOtherRouteArea +
                ", m_rgi='" + m_rgi + '\'' +
                ", m_routeUrl='" + m_routeUrl + '\'' +
                ", m_rcntUseId=" + m_rcntUseId +
                ", m_nRouteInfoVer=" + m_nRouteInfoVer +
                ", m_nDateVer=" + m_nDateVer +
                ", m_nRouteOpt=" + m_nRouteOpt +
                '}';
    }

    /**
     * The same Gson pass also parses the nested header object; null input returns null, and
     * malformed JSON throws.
     */
    public static HTransPathModel parseJson(String json) {
        Gson gson = new GsonBuilder().create();
        HTransPathModel response = gson.fromJson(json, HTransPathModel.class);
        return response;
    }
}
