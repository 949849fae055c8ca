/*
 * A Volley GET request whose body is either handed over as text or written to a file, depending on
 * filePath. With an empty path, the bytes are decoded as UTF-8 and passed to the success listener
 * in the "byteArray" field of a JSON object. Otherwise they are written to filePath and the path
 * is passed on as "filepath". Both listeners are cleared at the end of each delivery, including
 * after an IO error.
 */
package com.zendafen.lbsplatform.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileRequest extends Request<byte[]>{

	private String filePath;
	private NetworkManager.JsonObjectSuccessListener successListener;
	private NetworkManager.ErrorListener errorListener;
	
	public FileRequest(String url, String filePath,
			NetworkManager.JsonObjectSuccessListener listener, NetworkManager.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.filePath = filePath;
		this.successListener = listener;
		this.errorListener = errorListener;
	}
	
    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response){
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
    
    @Override
    protected void deliverResponse(byte[] response) {
    	
    	if( isCanceled() ) {
    		return;
    	}
    	
    	// filePath must not be null, since length() is called on it directly.
    	if (filePath.length() <= 0) {
    		
    		try {
    			String result = new String(response, "utf-8");
    			successListener.onResponse(new JSONObject().put("byteArray", result));
			} catch (JSONException e) {
			} catch (UnsupportedEncodingException e) {
			}
			// Cleared even when decoding or building the JSON fails, in which case neither
			// listener is called.
			successListener.clear();
			errorListener.clear();
		} else {
			
			FileOutputStream fos = null;
			// the file path is only reported once the data has been written
			boolean written = false;
			try {
				File file = new File(filePath);
				// mkdirs creates a directory at filePath itself along with its parents. The exists
				// check then deletes that empty directory so createNewFile can make a plain file
				// in its place, while the parents remain.
				file.mkdirs();
				if ( file.exists() ) {
					file.delete();
				}
				file.createNewFile();
				
				fos = new FileOutputStream(file);
				fos.write(response);
				written = true;
				
			} catch (IOException e) {
				// An IOException goes to the error listener as a VolleyError and leaves written
				// false, so no success is reported.
				errorListener.onErrorResponse(new VolleyError(e));
			} catch (Throwable e) {
				// Unexpected throwables clear the listeners and propagate. IO failures above go to
				// the error listener.
				successListener.clear();
				errorListener.clear();
				throw e;
			} finally {
				if ( fos != null ) {
					try {
						fos.close();
					} catch (IOException e) {
                        /**
                         * ignored.
                         */
                    }
				}
			}
			
			if (written) {
				try {
					successListener.onResponse(new JSONObject().put("filepath", filePath));
				} catch (JSONException e) {
				    /**
                     * ignored.
                     */
				}
			}
			successListener.clear();
			errorListener.clear();

		}
        
    }

}
