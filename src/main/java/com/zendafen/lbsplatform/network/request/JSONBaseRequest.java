/*
 * A Volley JSON request that sends a JSON string body as application/json and parses the reply
 * into a JSONObject using the charset from the response headers. Before handing the object to the
 * success listener, deliverResponse uses Jackson to pretty-print the request body and the response
 * to the debug log. A Jackson failure at any point skips the rest of that logging but does not
 * stop delivery. Both listeners are cleared after the success callback.
 */
package com.zendafen.lbsplatform.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBaseRequest extends JsonRequest<JSONObject>
{
    private static final String TAG = JSONBaseRequest.class.getSimpleName();

    private NetworkManager.ErrorListener errorListener;
    private NetworkManager.JsonObjectSuccessListener successListener;

	public JSONBaseRequest(int requestMethod, String url, String jsonRequest, NetworkManager.JsonObjectSuccessListener listener,
                           NetworkManager.ErrorListener errorListener)
	{
		// The listeners also go to JsonRequest, so Volley calls the error listener itself on
		// failure. Keeping them here lets deliverResponse clear them.
		super(requestMethod, url, jsonRequest, listener, errorListener);
		this.successListener = listener;
        this.errorListener = errorListener;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/json";
	}
	
	@SuppressWarnings("deprecation")
    @Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
	{
		try {
			// If the headers name no charset, Volley's default charset is used. Malformed JSON
			// becomes a ParseError, which Volley passes to the error listener instead of
			// deliverResponse.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
	
	@SuppressWarnings("deprecation")
    @Override
	protected void deliverResponse(JSONObject response)
	{
        /**
         * json log
         */
        try {

            ObjectMapper objectMapper = new ObjectMapper();
            // Single quotes are accepted so that a request body written with them can still be
            // parsed for the log.
            objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

            // A request without a body is logged as null rather than skipped.
            Object objRequest = getBody() == null ? null : objectMapper.readValue(getBody(), Object.class);
            String strRequest = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(objRequest);
            Logger.logDebugDefault(TAG + String.format("request to %s\n%s", getUrl(), strRequest));

            Object objResponse = objectMapper.readValue(response.toString().getBytes(), Object.class);
            String strResponse = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(objResponse);
            Logger.logDebugDefault(TAG + String.format("response from %s\n%s", getUrl(), strResponse));
        } catch (JsonParseException e) {
            /**
             * ignored.
             */
        } catch (JsonMappingException e) {
            /**
             * ignored.
             */
        } catch (IOException e) {
            /**
             * ignored.
             */
        }

        // The listeners are cleared only after onResponse returns, so an exception thrown inside
        // it skips the clearing.
        successListener.onResponse(response);
        successListener.clear();
        errorListener.clear();
	}
}
