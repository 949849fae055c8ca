/*
 * Maps the JSON reply to a positioning request: a vpsResult object with longitude, latitude,
 * accuracy, an error code and an error message, all held as strings. toString flattens these five
 * values into one line of key=value pairs.
 */
package com.zendafen.vps.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VpsResponse {
    public static class VpsResult {
        @Expose
        @SerializedName("longitude")
        private String longitude;

        @Expose
        @SerializedName("latitude")
        private String latitude;

        @Expose
        @SerializedName("accuracy")
        private String accuracy;

        /**
         * The error keys are capitalised in the JSON, unlike the lowercase coordinate keys, so the
         * SerializedName values must match that casing exactly.
         */
        @Expose
        @SerializedName("ErrorCode")
        private String errorCode;

        @Expose
        @SerializedName("ErrorMsg")
        private String errorMsg;

        public String getAccuracy() {
            return accuracy;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() { return longitude; }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }


    /**
     * This is the only top-level key; a reply without vpsResult leaves this field null.
     */
    @Expose
    @SerializedName("vpsResult")
    private VpsResponse.VpsResult vpsResult;

    public VpsResponse.VpsResult getVpsResult() {
        return vpsResult;
    }

    @Override
    public String toString() {
        // Reads the nested fields directly, so calling this while vpsResult is null throws
        // NullPointerException; inner fields that are null print as the text null.
        return "longitude=" + vpsResult.longitude +
                ", latitude=" + vpsResult.latitude +
                ", accuracy=" + vpsResult.accuracy +
                ", errcode=" + vpsResult.errorCode +
                ", errmsg=" + vpsResult.errorMsg;
    }

    public void setVpsResult(VpsResponse.VpsResult vpsResult) {
        this.vpsResult = vpsResult;
    }
}
