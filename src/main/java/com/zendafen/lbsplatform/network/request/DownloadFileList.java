/*
 * A Volley GET request that stores one map data file per name under path + cityId, in a
 * subdirectory named after that name, and reports progress through an OnDownloadListener. The type
 * given at construction picks the file. Type 1 writes name.dat and skips the bytes if a non-empty
 * copy already exists. Type 2 writes name_poi.dat and replaces any non-empty copy. Per-name status
 * goes to onMapDownload through sendStatus, and the overall result, 0 or 1, goes to
 * onDownloadTaskDone through drawMap.
 */
package com.zendafen.lbsplatform.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.lbsplatform.base.util.SystemUtil;
import com.zendafen.lbsplatform.network.NetworkManager;

import java.io.File;
import java.io.RandomAccessFile;

public class DownloadFileList extends Request<byte[]> {

    private final String TAG = DownloadFileList.class.getSimpleName();

    String mUrl;
    String storagePath;
    String name;
	String workingFileName;
    private File file = null;
    private boolean isCancel;
    private NetworkManager.ErrorListener errorListner;
	private NetworkManager.OnDownloadListener mListener;
	int mType;

    public DownloadFileList(String url, String path, int cityId, String name, int type, NetworkManager.ErrorListener error) {
		super(Method.GET, url, error);
		this.errorListner = error;
		this.mUrl = url;
		// Example: path "/maps/" with cityId 12 gives "/maps/12/". Nothing is inserted before the
		// id, so path should end in a separator.
		this.storagePath = path + cityId + File.separator;
		this.name = name;
		this.mType = type;

	}

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Removes children first, recursing into subdirectories, then the directory itself.
     */
    private void deleteFiles(File file)
    {
        String[] children = file.list();
        if (children != null && children.length > 0)
        {
            for (String child : children) {

                File childFile = new File(file.getAbsoluteFile(), child);
                if (childFile.isFile())
                {
                    childFile.delete();
                }
                else
                {
                    deleteFiles(childFile);
                }
            }
        }

        if (file.exists())
        {
            file.delete();
        }
    }

	public void sendStatus(String name, int status) {
		if (mListener != null) {
			mListener.onMapDownload(name, status);
		}
	}

    public void setDownloadCompleteListener(NetworkManager.OnDownloadListener listener) {
        mListener = listener;
    }

    protected void drawMap(Integer status) {
		// only status codes 0 to 2 are reported
		if (status == 0 ||
				status == 1 ||
				status == 2 ) {
			if (mListener != null) {
				mListener.onDownloadTaskDone(status);
			}
		}

	}

    @Override
    protected void deliverResponse(byte[] stream) {

        try {
            SystemUtil.CheckExistDirectory(storagePath);

			String localPath = storagePath + name;
			SystemUtil.CheckExistDirectory(localPath);

			// Any other type leaves file null, so createNewFile below throws and the catch reports
			// 1.
			if (mType == 1) {
				file = new File(localPath, name + ".dat");

				if (file.exists()) {

					if(file.length() > 0) {
						// An existing non-empty .dat counts as already downloaded. The name is
						// reported with 0 and the method returns before drawMap, so
						// onDownloadTaskDone is not called for this delivery.
						sendStatus(name, 0);
						return;
					}
				}
			} else if (mType == 2) {
				file = new File(localPath, name + "_poi" + ".dat");
				if (file.exists()) {
					if(file.length() > 0) {
						file.delete();
					}
				}
				sendStatus(name, 0);
			}

			file.createNewFile();
			workingFileName = file.getAbsolutePath();

            RandomAccessFile srFile = new RandomAccessFile(workingFileName, "rw");
            try {
                // The file is empty here, either newly created or kept empty, so seeking to its
                // length writes from offset 0.
                srFile.seek(srFile.length());
                srFile.write(stream);
            } finally {
                srFile.close();
            }

			sendStatus(name, 0);
			Logger.logDebug("listdown", name);


        } catch ( Exception e) {

            // On failure the partial file is removed and only drawMap(1) is called. No per-name
            // status is sent from here.
            if (file != null) {
                file.delete();
            }

            drawMap(1);
            return;
        }

        drawMap(0);

	}

}
