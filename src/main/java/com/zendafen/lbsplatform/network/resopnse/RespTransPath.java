/*
 * Takes the "rgi" string out of the parsed response and decodes it from Base64 on request.
 */
package com.zendafen.lbsplatform.network.resopnse;

import android.util.Base64;

import java.util.Map;

public class RespTransPath extends BaseResponse {
    private static final String TAG = "RespTransPath";
    public int routeArea;
    /**
     * It has no initializer, so the value set by internalParsing during super() is not overwritten
     * afterwards.
     */
    public String rgi;

    public RespTransPath(String response) {
        super(response);
    }

    public byte[] getRawRgi() {
        if (rgi == null) {
            return null;
        }

        byte[] rgiData = Base64.decode(rgi, 0);
        return rgiData;
    }

    @Override
    public boolean internalParsing(Map<String, Object> responseData) {
        rgi = (String) responseData.get("rgi");

        return true;
    }

}
