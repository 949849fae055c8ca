/*
 * Parses a JSON response string into a map, lifts its "header" object into a BaseHeader, then
 * hands the whole map to internalParsing, which subclasses override to pick out their own fields.
 */
package com.zendafen.lbsplatform.network.resopnse;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendafen.OHPSControl.Util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BaseResponse {
    private final String TAG = BaseResponse.class.getSimpleName();

    HashMap<String, Object> responseData;

    protected BaseHeader header = new BaseHeader();


    /**
     * Parse errors are only logged. responseData can then stay null, and the header keeps its
     * default code 99.
     */
    public BaseResponse(String response) {
        try {
            parse(response);
        } catch (Exception e) {
            Logger.logInfo(TAG, "parse Error " + e.getMessage());
        }
    }

    private boolean parse(String response) throws JSONException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // The raw HashMap class makes Jackson return nested JSON objects as maps too, which
        // convertValue below then turns into typed objects.
        responseData = mapper.readValue(response, new HashMap<String, Object>().getClass());
        header = mapper.convertValue(responseData.get("header"), BaseHeader.class);
        // This runs while a subclass constructor is still inside super(), so subclass field
        // initializers have not run yet.
        return internalParsing(responseData);
    }

    public boolean internalParsing(Map<String, Object> responseData) {
        return false;
    }

    public int getCode() {
        return header.cd;
    }

    public String getMessage() {
        return header.msg;
    }

    public String getType() {
        return header.t;
    }
}
