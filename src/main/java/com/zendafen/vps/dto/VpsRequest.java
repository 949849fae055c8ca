/*
 * Holds the body of a positioning request for Gson: one vpsData object carrying a tag identifier,
 * GPS longitude and latitude, and image data, all as strings. The @SerializedName values set the
 * JSON keys, so the hyphenated keys gps-longitude and gps-latitude map to plain Java fields.
 */
package com.zendafen.vps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VpsRequest {
    @Expose
    @SerializedName("vpsData")
    private VpsData vpsData;

    public VpsData getVpsData() {
        return vpsData;
    }

    public void setVpsData(VpsData vpsData) {
        this.vpsData = vpsData;
    }

    /**
     * Coordinates are kept as text, so no numeric check or conversion is made here; a field that
     * is never set stays null.
     */
    public static class VpsData {
        @Expose
        @SerializedName("tagID")
        private String tagId;
        @Expose
        @SerializedName("gps-longitude")
        private String longitude;
        @Expose
        @SerializedName("gps-latitude")
        private String latitude;
        @Expose
        @SerializedName("imageData")
        private String imageData;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getImageData() {
            return imageData;
        }

        public String getTagId() {
            return tagId;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setImageData(String imageData) {
            this.imageData = imageData;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }
    }
}
