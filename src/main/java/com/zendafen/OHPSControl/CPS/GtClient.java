/*
 * Runs one looper thread that serializes log output and outbound location sends through a single
 * Handler. init stores the context, starts the daemon instance and sleeps 500 ms to give that
 * thread time to create messageHandler. Until the handler exists, postLog, postDebug and
 * sendLocationMessage drop their messages, and they also filter by log level. A MSG_SEND message
 * opens a fresh TCP socket to the configured address, writes the bytes, reads one burst of reply
 * bytes and closes everything, logging the latency. Static helpers broadcast readings as intents,
 * skip repeated fix times and check GPS accuracy.
 */
package com.zendafen.OHPSControl.CPS;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.PSControls.PositionSnapshot;
import com.zendafen.OHPSControl.Service.HPSServiceConstants;
import com.zendafen.OHPSControl.Service.TaskHeartbeat;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.Util.GeoUtil;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.omm.util.Coord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class GtClient extends Thread {
    /**
     * Set by init; broadcastLocation, the connectivity check and the debug broadcasts all need it,
     * so init must run first.
     */
    private static Context context;
    // message types handled by the looper thread
    public static final int MSG_SEND = 0;
    public static final int MSG_LOG_TAGGED = 1;
    public static final int MSG_LOG_D = 2;
    /**
     * postLog still posts this type at log levels of 4 and up, except 5, but the handler discards
     * it.
     */
    public static final int MSG_LOG_PRIORITY = 4;
    public static final int MSG_LOG_BASIC = 8;
    public static final int MSG_LOG_B = 16;
    private static GtClient instance;
    /**
     * Zero means no fix time has been seen yet; shouldUpdate keeps it.
     */
    private static long lastFixTime;
    private static ConnectivityManager connectivityManager;
    private static HandlerState handlerState;
    /**
     * True while a LocationSender is sending.
     */
    private static boolean sending;
    private static PositionSnapshot pendingLocation;
    /**
     * Null until the looper thread builds it in run; each static post method checks for null
     * first.
     */
    private static Handler messageHandler;
    private DataInputStream input;
    private DataOutputStream output;
    private Socket socket;

    private long sendStartTime;
    private long sendEndTime;


    private boolean networkAvailable;
    private String logTag = "HPSProvider";

    /**
     * The same record goes out under two actions, one for a valid user coordinate and one for a
     * valid real coordinate. Both, one or neither may be sent.
     */
    public static synchronized void broadcastLocation(PositionSnapshot psReading) {
        if (GeoUtil.isInKorea(psReading.getUser().getCoord())) {
            Intent intent = new Intent("com.zendafen.HPSServiceConstants.CDT_USER");
            intent.putExtra("data", psReading.toFullRecord());
            context.sendBroadcast(intent);
        }
        // Builds a Coord from the real reading's longitude and latitude, passed in that order.
        if (GeoUtil.isInKorea(new Coord(psReading.getReal().getLongitude(), psReading.getReal().getLatitude()))) {
            Intent intent2 = new Intent("com.zendafen.HPSServiceConstants.CDT_REAL");
            intent2.putExtra("data", psReading.toFullRecord());
            context.sendBroadcast(intent2);
        }
    }

    /**
     * Writes through the instance's output stream, which must already be assigned.
     */
    public void write(byte[] bArr) throws IOException {
        this.output.write(bArr, 0, bArr.length);
    }

    public void setPendingLocation(PositionSnapshot psReading) {
        pendingLocation = psReading;
    }

    public void onReceive(byte[] bArr) {
    }

    public void run() {
        try {
            // prepare must come before the Handler is created so the handler binds to this
            // thread's looper; loop then blocks, dispatching messages.
            Looper.prepare();
            messageHandler = new Handler() {
                public void handleMessage(Message message) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Every message, including plain log messages, stamps TaskHeartbeat with the
                    // time it is handled.
                    TaskHeartbeat.getInstance().setHpsProviderTime(currentTimeMillis);
                    switch (message.what) {
                        case MSG_SEND:
                            // For MSG_SEND, message.obj must be a byte array.
                            LocationSender locationSender = new LocationSender(GtClient.context, (byte[]) message.obj);
                            locationSender.setDaemon(true);
                            // run() is called directly, so the send happens on the looper thread
                            // and later messages wait until it finishes.
                            locationSender.run();
                            return;
                        case MSG_LOG_TAGGED:
                            Logger.writeLog((String) message.obj, HPSServiceConstants.GetLogTag());
                            return;
                        case MSG_LOG_D:
                            Logger.writeLog("D", (String) message.obj);
                            return;
                        case MSG_LOG_PRIORITY:
                            return;
                        case MSG_LOG_BASIC:
                            Logger.logToFile(Logger.statisticsName, (String) message.obj);
                            return;
                        case MSG_LOG_B:
                            Logger.writeLog("B", (String) message.obj);
                            return;
                        default:
                            return;
                    }
                }
            };
            Looper.loop();
        } catch (Exception exception) {
            // An exception escaping prepare or loop ends the thread; its stack trace is broadcast.
            Logger.broadcastDebug(context, Log.getStackTraceString(exception));
        }
    }

    public class ResponseReader extends Thread {
        public byte[] buffer = new byte[8192];
        public InputStream input;

        public ResponseReader(InputStream inputStream) {
            this.input = inputStream;

        }

        public void run() {
            // Reads one byte at a time and stops when available() reports 0, so at least one read
            // happens; that read blocks up to the 10 s socket timeout. A -1 end of stream is
            // stored as the byte 0xFF.
            int i = 0;
            try {
                do {
                    int read = this.input.read();
                    this.buffer[i] = (byte) read;
                    i++;
                } while (this.input.available() != 0);
            } catch (IOException e) {

            } catch (Exception e2) {

            } finally {
                // Runs even after a timeout or error, so onReceive always gets the buffer, partly
                // filled or not.
                GtClient.this.onReceive(this.buffer);
            }
        }
    }

    public static void init(Context context2) {
        context = context2;
        // Cleared so the first fix time passed to shouldUpdate is accepted.
        lastFixTime = 0;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        instance = new GtClient();
        instance.setDaemon(true);
        instance.start();

        try {
            // Gives the new thread time to reach the point where it creates messageHandler before
            // callers start posting.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
    }

    // packs the IPv4 address into an int, first octet in the lowest byte
    private int resolveIpToInt(String str) {
        InetAddress byName;
        try {
            byName = InetAddress.getByName(str);
        } catch (UnknownHostException e) {
            Logger.broadcastDebug(context, Log.getStackTraceString(e));
            return -1;
        }
        byte[] address = byName.getAddress();
        return (address[0] & 255) | (((((address[3] & 255) << 24) | ((address[2] & 255) << 16)) | ((address[1] & 255) << 8)));
    }

    public static synchronized void sendLocationMessage(PositionSnapshot psReading) {
        Message message;
        synchronized (GtClient.class) {
            // Posts only below log level 4, as a MSG_LOG_TAGGED message carrying the reading's
            // full record.
            if (Version.GetCurrentLogLevel() < 4 && messageHandler != null) {
                message = new Message();
                message.what = 1;
                message.obj = psReading.toFullRecord();
                messageHandler.sendMessage(message);
            }
        }
    }

    public void sendToGt(byte[] bArr) {
        // Connectivity is checked on every send; when offline no socket is opened and the bytes
        // are not sent.
        this.networkAvailable = GeoUtil.isNetworkConnected(context);
        if (this.networkAvailable) {
            // The port is a string parsed in callSocket; a bad value throws there and is caught
            // and logged.
            callSocket(HPSConfig.GT_IP, HPSConfig.GT_Port, bArr, bArr.length);
            Logger.logDebug(this.logTag, "callsocket finished");
        }
    }

    public void callSocket(String str, String str2, byte[] bArr, int i) {
        String str3 = "";
        Socket socket2 = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        long currentTimeMillis = 0;
        try {
            currentTimeMillis = System.currentTimeMillis();
            // The constructor connects without its own timeout; the 10 s limit set next bounds
            // only reads.
            socket2 = new Socket(str, Integer.parseInt(str2));
            outputStream = socket2.getOutputStream();
            inputStream = socket2.getInputStream();
            socket2.setSoTimeout(10000);

            // Builds the signed decimal values separated by spaces, so the bytes 1 and -2 give "1
            // -2 ".
            for (int i2 = 0; i2 < i; i2++) {
                str3 = str3 + (int) bArr[i2] + " ";
            }
            outputStream.write(bArr);
            Logger.logDebug("CarrierWPS", "writeStream.write() OK,IP : " + str);
            Logger.logDebugDefault("writeStream.write() OK,IP : " + str);
            // run() is called directly, so the reply is read on this thread before the finally
            // block closes the streams.
            new ResponseReader(inputStream).run();
        } catch (Exception e) {
            Logger.logDebug("CarrierWPS", "callSocket\n" + e.toString() + ",IP : " + str);
            // Logs how long the attempt ran from the start of the connect until the failure.
            Logger.logDebug("CarrierWPS", "timeout latency : " + (System.currentTimeMillis() - currentTimeMillis));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    Logger.logDebug("CarrierWPS", "callSocket : " + e2 + ",IP : " + str);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                    Logger.logDebug("CarrierWPS", "callSocket : " + e3 + ",IP : " + str);
                }
            }
            if (socket2 != null) {
                try {
                    socket2.close();
                } catch (Exception e4) {
                    Logger.logDebug("CarrierWPS", "callSocket : " + e4 + ",IP : " + str);
                }
            }
        }
    }


    /**
     * Returns true for a new fix time and false for one equal to the last, so the times 100, 100,
     * 200 give true, false, true. A time of 0 always returns true, because 0 also marks "none
     * seen".
     */
    public static boolean shouldUpdate(long j) {
        if (lastFixTime == 0) {
            lastFixTime = j;
            return true;
        } else if (lastFixTime == j) {
            return false;
        } else {
            lastFixTime = j;
            return true;
        }
    }

    /**
     * False without a GPS location or without an accuracy value; an accuracy exactly equal to
     * LGUGPSAccuracy still counts as accurate.
     */
    public static boolean isAccurate(PositionSnapshot psReading) {
        if (psReading.getGpsLocation() == null) {
            return false;
        }
        if (!psReading.getGpsLocation().hasAccuracy()) {
            return false;
        }
        if (psReading.getGpsLocation().getAccuracy() > HPSConfig.LGUGPSAccuracy) {
            return false;
        }
        return true;
    }

    /**
     * Each resource is closed on its own, so one failing close does not stop the others; failures
     * are broadcast, not rethrown.
     */
    public void closeStreams() {
        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException e) {
                Logger.broadcastDebug(context, Log.getStackTraceString(e));
            }
        }
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e2) {
                Logger.broadcastDebug(context, Log.getStackTraceString(e2));
            }
        }
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e3) {
                Logger.broadcastDebug(context, Log.getStackTraceString(e3));
            }
        }
    }


    /**
     * Only the byte-array constructor sets data, and run sends data, so a sender built from a
     * snapshot sends null.
     */
    class LocationSender extends Thread {
        Context context;
        PositionSnapshot location;
        byte[] data;
        DataOutputStream output;

        public LocationSender(Context context2, PositionSnapshot psReading) {
            this.context = context2;
            this.location = psReading;
        }

        public LocationSender(Context context2, byte[] bArr) {
            this.context = context2;
            this.data = bArr;
        }

        /**
         * sendStartTime and sendEndTime are fields of the outer instance, rewritten on each send;
         * sending brackets the whole call.
         */
        public synchronized void run() {
            GtClient.sending = true;
            GtClient.this.sendStartTime = System.currentTimeMillis();
            GtClient.this.sendToGt(this.data);
            GtClient.this.sendEndTime = System.currentTimeMillis();
            Logger.logDebugDefault("GT latency : " + GeoUtil.difference(GtClient.this.sendStartTime, GtClient.this.sendEndTime));
            Logger.broadcastDebug(this.context, "GT latency : " + GeoUtil.difference(GtClient.this.sendStartTime, GtClient.this.sendEndTime));
            GtClient.sending = false;
        }
    }

    /**
     * At log level 5 all messages are dropped, even before the handler check; below 4 every type
     * is posted; at 4 and above, except 5, only types 16 and 4 are posted.
     */
    public static synchronized void postLog(String str, int i) {
        Message message;
        synchronized (GtClient.class) {
            if (Version.GetCurrentLogLevel() == 5) {
            } else if (messageHandler == null) {
                return;
            } else {
                if (Version.GetCurrentLogLevel() < 4) {
                    message = new Message();
                    message.what = i;
                    message.obj = str;
                    messageHandler.sendMessage(message);
                } else if (i == 16 || i == 4) {
                    message = new Message();
                    message.what = i;
                    message.obj = str;
                    messageHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Posts only at log levels 0 and 1, always as MSG_LOG_TAGGED.
     */
    public static synchronized void postDebug(String str) {
        Message message;
        synchronized (GtClient.class) {
            if (messageHandler == null) {
            } else if (Version.GetCurrentLogLevel() == 0 || Version.GetCurrentLogLevel() == 1) {
                message = new Message();
                message.what = 1;
                message.obj = str;
                messageHandler.sendMessage(message);
            }
        }
    }
}
