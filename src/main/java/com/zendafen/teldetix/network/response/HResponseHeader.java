/*
 * Holds the status block of a server reply (type, message and numeric code), filled by Gson from
 * the JSON keys t, msg and cd, either on its own through parseJson or nested inside other response
 * models.
 */
package com.zendafen.teldetix.network.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class HResponseHeader {
    @SerializedName("t")
    private String m_type = null;

    @SerializedName("msg")
    private String m_message = null;

    /**
     * Stays -1 when the JSON has no cd key, because Gson keeps the field's initial value for
     * absent keys.
     */
    @SerializedName("cd")
    private int m_nCode = -1;

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        this.m_message = message;
    }

    public int getCode() {
        return m_nCode;
    }

    public void setCode(int nCode) {
        this.m_nCode = nCode;
    }

    /**
     * Builds a new default Gson on every call; null input returns null, and malformed JSON throws.
     */
    public static HResponseHeader parseJson(String json) {
        Gson gson = new GsonBuilder().create();
        HResponseHeader response = gson.fromJson(json, HResponseHeader.class);
        return response;
    }

    @Override
    public String toString() {
        return "{" +
                "m_type='" + m_type + '\'' +
                ", m_message='" + m_message + '\'' +
                ", m_nCode='" + m_nCode + '\'' +
                '}';
    }
}
