/*
 * A Volley GET request that keeps the response body in memory and hands it to the listener's
 * onDownloadFileToMemory with status 0, calling stopProgress first. deliverResponse stores the
 * bytes in the stream field before downSuccess reads them. A listener has to be set through
 * setDownloadCompleteListener before delivery, or the result is dropped.
 */
package com.zendafen.lbsplatform.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.File;

public class DownloadFileToMemory extends Request<byte[]> {

    private final String TAG = DownloadFileToMemory.class.getSimpleName();

    private File file = null;
    String mUrl;
    private boolean isCancel;
    private NetworkManager.OnDownloadListener mListener;
    private NetworkManager.ErrorListener errorListner;
    /**
     * Holds the delivered body, which is null until deliverResponse runs; downSuccess passes this
     * field on rather than a parameter.
     */
    byte [] stream = null;

	public DownloadFileToMemory(String url, NetworkManager.ErrorListener error) {
		super(Method.GET, url, error);
        mUrl = url;
        errorListner = error;
	}

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));

    }

    private void downSuccess(Integer result) {
        // only status codes 0 to 2 are reported
        if (result == 0 ||
                result == 1 ||
                result == 2 ) {
            if (mListener != null) {
                mListener.stopProgress();
                mListener.onDownloadFileToMemory(stream, result);
            }
        }
    }

    private void startProgrees() {
        isCancel = false;

        if (mListener != null) {
            mListener.startProgress();
        }
    }

    public void setDownloadCompleteListener(NetworkManager.OnDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void deliverResponse(byte[] stream) {

        // Cancelled requests report nothing, so stopProgress is not called for them either.
        if ( isCanceled() ) {
            return ;
        }

        this.stream = stream;
        downSuccess(0);

	}
	
	private boolean postProcess(String path) {
		
		return true;
	}

}
