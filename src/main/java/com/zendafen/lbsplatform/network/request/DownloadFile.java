/*
 * A Volley GET request that saves the whole response body as downFileName inside storagePath and
 * reports the outcome through an OnDownloadListener. parseNetworkResponse passes the raw bytes and
 * cache headers through unchanged. deliverResponse then creates the directory, replaces any
 * non-empty existing file and writes the bytes. It calls downSuccess with 0 on success, or with 1
 * after deleting the partial file when an exception occurs. The listener has to be set through
 * setDownloadCompleteListener before delivery, or the result is not reported. parseBinary splits a
 * saved container file into separate images under an image subfolder.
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadFile extends Request<byte[]> {

    private final String TAG = DownloadFile.class.getSimpleName();

    /**
     * Set in deliverResponse and read by its catch block, so a failure after the File is built can
     * still delete what was written.
     */
    private File file = null;
    String mUrl;
    String storagePath;
    String downFileName;
    private boolean isCancel;
    private NetworkManager.OnDownloadListener mListener;
    private NetworkManager.ErrorListener errorListner;

	public DownloadFile(String url, String path, String name, NetworkManager.ErrorListener error) {
		super(Method.GET, url, error);
        mUrl = url;
		storagePath = path;
        downFileName = name;
        errorListner = error;
	}

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));

    }

    /**
     * Children are deleted before their parent, recursing into subdirectories. For a plain file or
     * a missing path, list() returns null, so only the final exists check applies.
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

    /**
     * The reported path is built by plain concatenation while the file is built with new
     * File(storagePath, downFileName), so storagePath must already end in a separator for the two
     * to match.
     */
    private void downSuccess(Integer result) {
        // only status codes 0 to 2 are reported
        if (result == 0 ||
                result == 1 ||
                result == 2 ) {
            if (mListener != null) {
                mListener.stopProgress();
                mListener.onMapDownload(storagePath + downFileName, result);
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

        // A request cancelled before delivery writes nothing and calls no listener, not even with
        // a failure code.
        if ( isCanceled() ) {
            return ;
        }

        try {

            /**
             * local path setting
             */
            SystemUtil.CheckExistDirectory(storagePath);
            file = new File(storagePath, downFileName);

            // Only a non-empty existing file is deleted; an empty one is kept, and createNewFile
            // then leaves it in place.
            if (file.exists()) {
                if(file.length() > 0) {
                    file.delete();
                }
            }
            file.createNewFile();
            RandomAccessFile srFile = new RandomAccessFile( file.getAbsolutePath(), "rw");
            try {
                // Seeking to the current length appends, but the file is empty at this point in
                // both cases, so the bytes land at offset 0.
                srFile.seek(srFile.length());
                srFile.write(stream);
            } finally {
                srFile.close();
            }

            if (!postProcess(file.getAbsolutePath())) {

                if (file != null) {
                    file.delete();
                }

                downSuccess(1);

            }

            Logger.logDebug("download test", "downloaded " + downFileName);

        } catch ( Exception e) {

            // Any exception, from creating the directory through writing, deletes the file and
            // reports 1 without reaching the success report.
            Logger.logDebug("download test", "deliverResponse error message is " + e.getMessage());

            if (file != null) {
                file.delete();
            }

            downSuccess(1);
            return;
        }

        downSuccess(0);

	}
	
	private boolean postProcess(String path) {
		
		return true;
	}
	
	/**
	 * Reads a big-endian layout: one int that is skipped, an int image count, then for each image
	 * a short name length, that many name bytes, an int size and the image bytes. Each image is
	 * written under storagePath + "image", the source file is deleted after every entry is read,
	 * and any IOException makes the result false.
	 */
	private boolean parseBinary(File file) {
		
		boolean bResult = false;
		try {
			RandomAccessFile srFile = new RandomAccessFile( file, "r");
			File sndFolder = new File(storagePath, "image");
			if(!sndFolder.exists()) {
				sndFolder.mkdir();
    		} else {
    			// An existing image folder is wiped and recreated, so images from an earlier parse
    			// are cleared before extraction.
    			deleteFiles(sndFolder);
    			sndFolder.mkdir();
    		}
			
			// Set before reading, so the result stays true unless an IOException is thrown, for
			// example an EOFException from running past the end of the file.
			bResult = true;
			srFile.readInt();
			int nImgNum = srFile.readInt();
			
			byte[] szName;
			short nNameSize;
			int nImgSize;
			
			for(int i = 0; i < nImgNum; i ++) {
				
				nNameSize = srFile.readShort();
				// An entry with a zero or negative name length reads no size and no image bytes,
				// so the next entry starts straight after that short.
				if(nNameSize > 0) {
					szName = new byte[nNameSize];
					srFile.read(szName);
					String szFileName = new String(szName, "utf-8").trim();
					nImgSize = srFile.readInt();
					
					File image = new File(storagePath + "image", szFileName);
					if(image.exists()) {
						if(image.length() > 0) {
							image.delete();
						}
					}
					image.createNewFile();
					RandomAccessFile ifp = new RandomAccessFile( image.getAbsolutePath(), "rw");
					ifp.seek(ifp.length());
					byte[] szImage = new byte[nImgSize];
					// Throws EOFException if fewer than nImgSize bytes remain, which ends parsing
					// with false.
					srFile.readFully(szImage, 0, nImgSize);
					ifp.write(szImage);
					ifp.close();
				}
			}
			srFile.close();
			
			file.delete();
			
		} catch (FileNotFoundException e1) {
			bResult = false;
		} catch (IOException e) {
			bResult = false;
		}
		return bResult;
	}

}
