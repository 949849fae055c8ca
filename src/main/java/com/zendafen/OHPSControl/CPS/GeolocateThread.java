/*
 * Posts a prepared JSON request body to a web geolocation endpoint on its own thread and reports
 * one result to the listener. On HTTP 200 the whole response is read into memory and parsed, and
 * the location's lat and lng plus the top-level accuracy go to onLocationResult. A non-200 code,
 * an I/O error or a parse failure yields the fallback (0.0, 0.0, 10000.0) instead. The reported
 * flag, shared by the try body and the finally block, keeps the fallback from following a result
 * that was already sent.
 */
package com.zendafen.OHPSControl.CPS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import com.zendafen.OHPSControl.Util.Logger;

public class GeolocateThread extends Thread {
    /**
     * Sent unchanged as the POST body; responseBody later holds the raw text of a 200 response.
     */
    private String requestBody = "";
    private volatile boolean running = true;
    private String responseBody = "";
    private CpsManager.LocationResultListener callback;

    public GeolocateThread(String str, CpsManager.LocationResultListener locationResultListener) {
        this.requestBody = str;
        this.callback = locationResultListener;
    }

    /**
     * getBytes() encodes with the platform default charset, and the flush pushes the bytes out
     * before getResponseCode waits for the reply.
     */
    public void writeBody(OutputStream outputStream, String str) throws IOException {
        outputStream.write(str.getBytes());
        outputStream.flush();
    }

    @Override
    public void run() {
        super.run();
        InputStream inputStream = null;
        // Set just before each listener call, so the finally block sends the fallback only when
        // nothing was reported yet.
        boolean reported = false;
        try {
            URLConnection openConnection = new URL("https://www.googleapis.com/geolocation/v1/geolocate?key=YOUR_API_KEY").openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            writeBody(httpURLConnection.getOutputStream(), this.requestBody);
            // Reading the status code completes the request after the body has been written.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = openConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[1024];
                while (true) {
                    // Reads up to 1024 bytes per call until -1 marks the end; a 2500-byte reply
                    // arrives as 1024, 1024 and 452 bytes, then -1.
                    int read = inputStream.read(bArr, 0, 1024);
                    if (read != -1) {
                        byteArrayOutputStream.write(bArr, 0, read);
                    } else {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        this.responseBody = new String(byteArray);
                        Logger.logInfo("jk", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        Logger.logInfo("jk", "DATA response = " + this.responseBody);
                        Logger.logInfo("jk", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        JSONObject jSONObject = new JSONObject(this.responseBody);
                        // If a field is missing or not numeric, an exception is thrown and caught
                        // below, and the fallback result is reported instead.
                        double parseDouble = Double.parseDouble(jSONObject.getJSONObject("location").getString("lat"));
                        double parseDouble2 = Double.parseDouble(jSONObject.getJSONObject("location").getString("lng"));
                        // Unlike lat and lng, which are read as strings and parsed, accuracy is
                        // read straight from the JSON as a number.
                        double d = jSONObject.getDouble("accuracy");
                        // Set before the call, so an exception thrown inside the listener does not
                        // trigger a second, fallback report.
                        reported = true;
                        this.callback.onLocationResult(parseDouble, parseDouble2, d);
                        break;
                    }
                }
            } else {
                Logger.logInfo("jk", "http res code : " + responseCode);
                reported = true;
                // A non-200 status reports coordinates 0.0, 0.0 with accuracy 10000.0 as the
                // fallback.
                this.callback.onLocationResult(0.0d, 0.0d, 10000.0d);
            }
        } catch (MalformedURLException e) {
            // request failures report the fallback result in the finally block
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // Covers failures before any report, such as a connect error or a JSON exception.
            if (!reported) {
                this.callback.onLocationResult(0.0d, 0.0d, 10000.0d);
            }
            // The stream is opened only on the 200 path, so it is null otherwise.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
