/*
 * Replays a recorded comma-separated log, one line per tick, into a worker thread. The constructor
 * starts the worker thread, reads a layout version from the file name, broadcasts every Real
 * reference point and rewinds the reader; after that, each call to run() parses one line per
 * SimulInterval and posts the resulting frame to the worker's handler. When input ends, run()
 * posts a finish message and stops. Cell, IHPS and network readings live in fields that carry over
 * from line to line, and each posted frame is linked to the one posted before it. requestRoute
 * asks a server for a path and writes the raw answer to the app's files directory.
 */
package com.zendafen.OHPSControl.PSControls;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zendafen.OHPSControl.CPS.CpsListeners;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.LocationRecord;
import com.zendafen.OHPSControl.Service.Version;
import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.Util.Logger;
import com.zendafen.OHPSControl.Util.CsvReader;
import com.zendafen.OHPSControl.omm.util.Coord;
import com.zendafen.RG.RGInfo;
import com.zendafen.lbsplatform.network.NetworkManager;
import com.zendafen.lbsplatform.network.resopnse.RespTransPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * Replays a recorded simulation file one line per tick. Data lines become PositionSnapshot objects that
 * are posted to the SimulatorThread's handler. Control lines (RMMSET) become broadcasts. Lines
 * whose first field is CPS or Real are only consumed.
 */
public class SimulationController implements Runnable {
    /**
     * Used for every broadcast and toast, and for the files directory that the route handler
     * writes into.
     */
    private Context context;
    private CpsListeners.SimulationListener listener;
    /**
     * Runs on its own thread. Its handler receives MSG_POSITION with a parsed frame on each data
     * tick, and one MSG_FINISH when the file ends.
     */
    private SimulatorThread worker;
    /**
     * Cleared at the start of every run() tick and appended to only by saveFrame, so it holds just
     * the frames saved since the last tick.
     */
    private ArrayList<PositionSnapshot> frameList;
    private String filePath = "";
    /**
     * Decides which optional fields a line carries. Its value comes from the numeric file-name
     * prefix, or 9999999 when that prefix is not a number.
     */
    private int simulVersion;
    private int simulType;
    /**
     * A single reader shared by readRealPositions, readNextFrame and saveFrame. Whatever one of
     * them reads moves the position for the others.
     */
    private CsvReader reader;
    /**
     * Replaced by a blank "GPS" Location at the start of every readNextFrame, so a line without a
     * location section never carries over the previous line's fix.
     */
    private Location gpsLocation;
    private ArrayList<String> tokens;
    /**
     * Holds the snapshot being built for the current line. It is null after a CPS or Real line,
     * and run() sets it to null again after posting it.
     */
    private PositionSnapshot frame;
    /**
     * The frame that run() posted most recently. The next parsed frame is linked to it through
     * setPrevious.
     */
    private PositionSnapshot lastFrame;
    /**
     * Checked once per loop in run(). Setting it ends playback after the current tick's pause.
     */
    private boolean stopped = false;
    /**
     * A single instance that CellLocation sections overwrite in place. Its values stay the same
     * for later lines until another CellLocation section appears.
     */
    private CellInfo2 cellInfo;
    /**
     * A single instance that IHPS sections overwrite in place. Later lines keep these values until
     * another IHPS section replaces them.
     */
    private LocationRecord locationRecord;
    /**
     * Null until the first NetworkLocation section. Each such section builds a new Location, which
     * is then attached to every later frame until the next one.
     */
    private Location networkLocation;
    private Timer timer;
    private ArrayList<RGInfo> rgInfos = new ArrayList<RGInfo>();
    /**
     * Values for Message.what. MSG_POSITION and MSG_FINISH go to the worker, MSG_VERSION goes to
     * this class's own handler, and the route handler sends MSG_FINISH or MSG_ROUTE_FAILED.
     */
    private static final int MSG_IDLE = 0;
    private static final int MSG_POSITION = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_ROUTE_FAILED = 3;
    private static final int MSG_ROUTE_ERROR = 4;
    private static final int MSG_ROUTE_TIMEOUT = 5;
    private static final int MSG_ROUTE_RESULT = 6;
    private static final int MSG_VERSION = 7;
    private String TAG = "ControlSimulator";
    /**
     * Static, so every instance shares it. The constructor sets it to true, and reading a
     * ROUTE_START line sets it to false.
     */
    public static boolean routeReady;


    /**
     * Static and shared. The constructor resets it to a default Coord, then start() replaces it
     * with the first Real point in the file, if there is one.
     */
    public static Coord lastCoord;
    /**
     * Built with only a callback, so it binds to the Looper of the thread that constructs the
     * controller. The callback acts only on MSG_VERSION and returns true for every message, so
     * every message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_VERSION:
                    showToast("Simul Ver :" + simulVersion);
                    break;
            }
            return true;
        }
    });

    /**
     * The order of steps matters here. The worker must have a handler before anything posts to it,
     * the reader must be open before start() reads the whole file, and the shared records must
     * exist before any line is parsed. The playback loop itself runs only when something calls
     * run().
     */
    public SimulationController(Context context, String filePath, int type,
                                CpsListeners.SimulationListener listener) {
        this.context = context;
        this.filePath = filePath;
        this.simulType = type;
        this.listener = listener;
        // A dedicated thread group for the worker thread started just below.
        ThreadGroup tg = new ThreadGroup("ThreadGrp00001");
        this.worker = new SimulatorThread(listener);
        this.frameList = new ArrayList<PositionSnapshot>();
        // The worker gets its own thread with a 1024 * 256 = 262144 byte stack. The constructor
        // waits for its handler, so worker.handler is in place before run() posts to it.
        new Thread(tg, worker, "lmsimul",
                1024 * 256).start();
        while (worker.handler == null) {
            Thread.yield();
        }
        // For example, a path ending in 20160118-walk.csv yields 20160118, which turns on both
        // optional field layouts checked in readNextFrame.
        this.simulVersion = parseVersion(filePath);

        // Shows the detected version as a toast through this class's handler. showToast does this
        // only when the log level is 0.
        Message msg = new Message();
        msg.what = MSG_VERSION;
        handler.sendMessage(msg);

        reader = new CsvReader(this.filePath);
        reader.open();
        tokens = new ArrayList<String>();
        stopped = false;
        // Route playback counts as ready until a ROUTE_START line is parsed.
        routeReady = true;
        locationRecord = new LocationRecord();
        // Reset here so that start(), called next, can replace it with the file's first Real
        // point.
        lastCoord = new Coord();
        cellInfo = new CellInfo2();
        start();
    }

    /**
     * Closes the reader, cancels any timer and raises the stop flag. run() also calls this itself
     * once its loop ends.
     */
    public void stop() {
        Logger.logDebug(TAG,"Stop Simul");
        reader.close();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        stopped = true;
    }

    /**
     * Makes a full pass over the file to collect the Real points, broadcasts them as a parcelable
     * list under the key REAL, and then rewinds the reader. Without the rewind, playback would
     * begin at end of file and finish on its first tick.
     */
    public void start() {
        Intent intent = new Intent("com.zendafen.HPSServiceConstants.REQ_REAL_POS_LIST");
        intent.putParcelableArrayListExtra("REAL", readRealPositions());
        context.sendBroadcast(intent);
        // An IOException from rewind is swallowed, and playback goes on from wherever the reader
        // stands.
        try {
            reader.rewind();
        } catch (IOException e) {
        }
        onRequestSent();
    }

    /**
     * Runs one file line per tick. readNextFrame returns true for every line that exists,
     * including CPS and Real lines, which leave frame null; those lines use up a tick but post
     * nothing.
     */
    @Override
    public void run() {
        while (!stopped) {
            frameList.clear();
            if (readNextFrame()) {
                if (frame != null) {
                    Message msg = new Message();
                    msg.what = MSG_POSITION;
                    msg.obj = frame;
                    worker.handler.sendMessage(msg);
                    // lastFrame is only replaced when a frame is posted, so CPS and Real lines do
                    // not break the chain built through setPrevious.
                    lastFrame = null;
                    lastFrame = frame;
                    frame = null;
                }
            } else {
                Logger.broadcastDebug(context,"Finish Simulation");
                stopped = true;
                Message msg = new Message();
                msg.what = MSG_FINISH;
                worker.handler.sendMessage(msg);
            }
            // The pause also follows the final tick. An interrupt only cuts the current pause
            // short; it does not stop the loop.
            try {
                Thread.sleep(HPSConfig.SimulInterval);
            } catch (InterruptedException e) {
            }
        }
        stop();
    }

    /**
     * Returns the part of the last path segment before the first hyphen. For example,
     * /a/b/20151208-x.csv gives 20151208, and walk.csv (which has no hyphen) gives walk.csv.
     * Returns null for a null path.
     */
    private String parseFileName(String path) {
        if (path != null) {
            String[] sliceFilename = path.split("/");
            String[] slicePackageInfo = sliceFilename[sliceFilename.length - 1]
                    .split("-");
            return slicePackageInfo[0];
        } else {
            return null;
        }
    }


    /**
     * Reads one line and reports whether one existed. The first field gives the line's kind, and
     * the rest is a chain of tagged sections, each a tag followed by a fixed number of values.
     * StringTokenizer folds consecutive commas together, so a missing value must be written as the
     * literal null to keep the later fields in place. A section with too few tokens throws
     * NoSuchElementException, and a bad number throws NumberFormatException; neither is caught
     * here.
     */
    public boolean readNextFrame() {
        // A fresh blank fix for every line, so a line with no location section attaches an empty
        // GPS Location.
        gpsLocation = new Location("GPS");
        String line = reader.readNextLine();
        if (line != null) {
            frame = new PositionSnapshot();
            StringTokenizer st = new StringTokenizer(line, ",");
            String kind = st.nextToken();
            int status = 0;
            // These kinds carry no frame data. status 0 makes the method set frame to null and
            // return true.
            if (kind.equals("CPS")
                    || kind.equals("Real")) {
                status = 0;
            } else {
                status = 1;
                // The fields follow in this order: building id, start x, start y, start floor,
                // destination x, destination y, destination floor. They are forwarded as an
                // RMM_SET broadcast, and the method returns at once without reading the rest of
                // the line.
                if (kind.equals("RMMSET")) {
                	Logger.logDebug(TAG,"RMMSET");
                	String BID = st.nextToken();
    				double startX = Double.parseDouble(st.nextToken());
    				double startY = Double.parseDouble(st.nextToken());
    				String startFloor = st.nextToken();
    				double destX = Double.parseDouble(st.nextToken());
    				double destY = Double.parseDouble(st.nextToken());
    				String destFloor = st.nextToken();
    				Intent intent = new Intent("com.zendafen.HPSServiceConstants.RMM_SET");
    				intent.putExtra("BID", BID);
    				intent.putExtra("StartX", startX);
    				intent.putExtra("StartY", startY);
    				intent.putExtra("StartFloor", startFloor);
    				intent.putExtra("EndX", destX);
    				intent.putExtra("EndY", destY);
    				intent.putExtra("EndFloor", destFloor);
    				context.sendBroadcast(intent);
    				return true;
				} else if (kind.equals("ROUTE_START")) {
					synchronized (this) { 
			        	Logger.logDebug(TAG,"ROUTE_START");
			        	routeReady = false;
			         }
				}
            }
            if (status != 0) {
                // Local to one line. Once a statistics tag appears, the gpgga, gprmc, location and
                // pdr sections that follow it fill aggregate fields instead of readings.
                boolean statistics = false;
                // Each pass reads one tag. An unrecognised tag uses up only itself, so the next
                // token is read as a tag.
                while (st.hasMoreTokens()) {
                    String sType = st.nextToken();
                    // A reading section has 11 values: latitude, its direction, longitude, its
                    // direction, fix, satellite count, HDOP, altitude, its unit, geoid separation
                    // and its unit. After statistics, the section has six values instead.
                    if (sType.equals("gpgga")) {
                        String val = st.nextToken();
                        if (!statistics) {
                            if (isNullToken(val)) {
                                // A null-like token becomes 0 for numbers and null for the
                                // direction and unit texts.
                                frame.getGga().setLatitude(0.0);
                            } else {
                                frame.getGga().setLatitude(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setLatitudeDirection(null);
                            } else {
                                frame.getGga().setLatitudeDirection(val);
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setLongitude(0.0);
                            } else {
                                frame.getGga().setLongitude(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setLongitudeDirection(null);
                            } else {
                                frame.getGga().setLongitudeDirection(val);
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setPositionFix(0);
                            } else {
                                frame.getGga().setPositionFix(Integer.parseInt(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setSatelliteCount(0);
                            } else {
                                frame.getGga().setSatelliteCount(Integer.parseInt(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setHdop(0.0f);
                            } else {
                                frame.getGga().setHdop(Float.parseFloat(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setAltitude(0.0);
                            } else {
                                frame.getGga().setAltitude(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setAltitudeUnit(null);
                            } else {
                                frame.getGga().setAltitudeUnit(val);
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setGeoidSeparation(0.0f);
                            } else {
                                frame.getGga().setGeoidSeparation(Float.parseFloat(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getGga().setSeparationUnit(null);
                            } else {
                                frame.getGga().setSeparationUnit(val);
                            }
                        } else {
                            if (isNullToken(val)) {
                                frame.setAvgGgaDiff(0.0);
                            } else {
                                frame.setAvgGgaDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMaxGgaDiff(0.0);
                            } else {
                                frame.setMaxGgaDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMinGgaDiff(0.0);
                            } else {
                                frame.setMinGgaDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setGgaDistance(0.0);
                            } else {
                                frame.setGgaDistance(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setAvgGgaSpeed(0.0);
                            } else {
                                frame.setAvgGgaSpeed(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMaxGgaSpeed(0.0);
                            } else {
                                frame.setMaxGgaSpeed(Double.parseDouble(val));
                            }
                        }
                    } else if (sType.equals("LMTime")) {
                        String val = st.nextToken();
                        frame.setTimestamp(Long.parseLong(val));
                    } else if (sType.equals("gprmc")) {
                        String val = st.nextToken();
                        if (val != null) {
                            if (!statistics) {
                                if (isNullToken(val)) {
                                    frame.getGprmc().setStatus(null);
                                } else {
                                    frame.getGprmc().setStatus(val);
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setLatitude(0.0);
                                } else {
                                    frame.getGprmc().setLatitude(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setLatitudeDirection(null);
                                } else {
                                    frame.getGprmc().setLatitudeDirection(val);
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setLongitude(0.0);
                                } else {
                                    frame.getGprmc().setLongitude(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setLongitudeDirection(null);
                                } else {
                                    frame.getGprmc().setLongitudeDirection(val);
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setSpeedOverGround(0.0);
                                } else {
                                    frame.getGprmc().setSpeedOverGround(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setCourseOverGround(0.0);
                                } else {
                                    frame.getGprmc().setCourseOverGround(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.getGprmc().setDate(0);
                                } else {
                                    frame.getGprmc().setDate(Integer.parseInt(val));
                                }
                            } else {
                                if (isNullToken(val)) {
                                    frame.setPdrDistance(0.0);
                                } else {
                                    frame.setPdrDistance(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.setRmcDistance(0.0);
                                } else {
                                    frame.setRmcDistance(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.setMaxRmcDiff(0.0);
                                } else {
                                    frame.setMaxRmcDiff(Double.parseDouble(val));
                                }
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    frame.setAvgRmcDiff(0.0);
                                } else {
                                    frame.setAvgRmcDiff(Double.parseDouble(val));
                                }
                            }
                        }
                    } else if (sType.equals("gpgsa")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getGsa().setPdop(0.0f);
                        } else {
                            frame.getGsa().setPdop(Float.parseFloat(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getGsa().setHdop(0.0f);
                        } else {
                            frame.getGsa().setHdop(Float.parseFloat(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getGsa().setVdop(0.0f);
                        } else {
                            frame.getGsa().setVdop(Float.parseFloat(val));
                        }
                    } else if (sType.equals("gpgsv")) {
                        String val = st.nextToken();
                        GsvSentence sv = new GsvSentence();
                        if (isNullToken(val)) {
                            sv.setTotalSentenceCount(0);
                        } else {
                            sv.setTotalSentenceCount(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setSentenceNumber(0);
                        } else {
                            sv.setSentenceNumber(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setTotalSv(0);
                        } else {
                            sv.setTotalSv(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setSatelliteNumber(0);
                        } else {
                            sv.setSatelliteNumber(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setElevation(0);
                        } else {
                            sv.setElevation(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setAzimuth(0);
                        } else {
                            sv.setAzimuth(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            sv.setSnr(0);
                        } else {
                            sv.setSnr(Integer.parseInt(val));
                        }
                        frame.getGpgsvList().add(sv);
                    } else if (sType.equals("location")) {
                        String val = st.nextToken();
                        if (!statistics) {
                            gpsLocation = new Location("GPS");
                            if (isNullToken(val)) {
                                gpsLocation.setProvider(null);
                            } else {
                                gpsLocation.setProvider(val);
                            }
                            // the time field exists only in files from this version on
                            if (simulVersion >= 20151208) {
                                // For example, a file with version 20151130 skips this read, so
                                // the token after the provider is taken as latitude. The 9999999
                                // fallback does read it.
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    gpsLocation.setTime(0);
                                } else {
                                    gpsLocation.setTime(Long.parseLong(val));
                                }
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setLatitude(0.0);
                            } else {
                                gpsLocation.setLatitude(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setLongitude(0.0);
                            } else {
                                gpsLocation.setLongitude(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setAccuracy(0.0f);
                            } else {
                                gpsLocation.setAccuracy(Float.parseFloat(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setAltitude(0.0);
                            } else {
                                // Altitude is parsed as a float and then widened to double, so it
                                // keeps only float precision.
                                gpsLocation.setAltitude(Float.parseFloat(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setSpeed(0.0f);
                            } else {
                                gpsLocation.setSpeed(Float.parseFloat(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                gpsLocation.setBearing(0.0f);
                            } else {
                                gpsLocation.setBearing(Float.parseFloat(val));
                            }
                            // These two trailing values are read only to keep the following tags
                            // aligned.
                            st.nextToken();
                            st.nextToken();
                        } else {
                            if (isNullToken(val)) {
                                frame.setAvgGpsDiff(0.0);
                            } else {
                                frame.setAvgGpsDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMaxGpsDiff(0.0);
                            } else {
                                frame.setMaxGpsDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMinGpsDiff(0.0);
                            } else {
                                frame.setMinGpsDiff(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setGpsDistance(0.0);
                            } else {
                                frame.setGpsDistance(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setAvgGpsSpeed(0.0);
                            } else {
                                frame.setAvgGpsSpeed(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setMaxGpsSpeed(0.0);
                            } else {
                                frame.setMaxGpsSpeed(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setAvgRmcSpeedDelta(0.0);
                            } else {
                                frame.setAvgRmcSpeedDelta(Double.parseDouble(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setAvgGpsAccuracy(0.0);
                            } else {
                                frame.setAvgGpsAccuracy(Double.parseDouble(val));
                            }
                        }
                    } else if (sType.equals("pdr")) {
                        String val = st.nextToken();
                        if (!statistics) {
                            if (isNullToken(val)) {
                                frame.getPdr().setTime(0l);
                            } else {
                                frame.getPdr().setTime(Long.parseLong(val));
                            }
                            val = st.nextToken();
                            double lat = 0;
                            if (isNullToken(val)) {
                                lat = 0;
                            } else {
                                lat = Double.parseDouble(val);
                            }
                            val = st.nextToken();
                            double lon = 0;
                            if (isNullToken(val)) {
                                lon = 0;
                            } else {
                                lon = Double.parseDouble(val);
                            }
                            // Coord takes x first, so longitude comes before latitude even though
                            // the file lists latitude first.
                            frame.getPdr().setPosition(new Coord(lon, lat));
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.setPdrStepCount(0);
                            } else {
                                frame.setPdrStepCount(Integer.parseInt(val));
                            }
                            val = st.nextToken();
                            if (isNullToken(val)) {
                                frame.getPdr().setCount(0);
                            } else {
                                frame.getPdr().setCount(Integer.parseInt(val));
                            }
                            // Exactly seven distance values are always read; null-like ones become
                            // 0.
                            double z[] = new double[7];
                            for (int i = 0; i < 7; i++) {
                                val = st.nextToken();
                                if (isNullToken(val)) {
                                    z[i] = 0;
                                } else {
                                    z[i] = Double.parseDouble(val);
                                }
                            }
                            frame.getPdr().setDistances(z);
                        }
                    } else if (sType.equals("NetworkLocation")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            networkLocation = new Location("Network");
                        } else {
                            networkLocation = new Location(val);
                        }
                        val = st.nextToken(); // time
                        if (isNullToken(val)) {
                            networkLocation.setTime(0);
                        } else {
                            networkLocation.setTime(Long.parseLong(val));
                        }
                        val = st.nextToken(); // latitude
                        if (isNullToken(val)) {
                            networkLocation.setLatitude(0.0);
                        } else {
                            networkLocation.setLatitude(Double.parseDouble(val));
                        }
                        val = st.nextToken(); // longitude
                        if (isNullToken(val)) {
                            networkLocation.setLongitude(0.0);
                        } else {
                            networkLocation.setLongitude(Double.parseDouble(val));
                        }
                        val = st.nextToken(); // accuracy
                        if (isNullToken(val)) {
                            networkLocation.setAccuracy(0.0f);
                        } else {
                            networkLocation.setAccuracy(Float.parseFloat(val));
                        }
                    } else if (sType.equals("CellLocation")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setTimestamp(0L);
                        } else {
                            cellInfo.setTimestamp(Long.parseLong(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setCellId(0);
                        } else {
                            cellInfo.setCellId(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setLac(0);
                        } else {
                            cellInfo.setLac(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setCellType("null");
                        } else {
                            cellInfo.setCellType(val);
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setOperatorName("null");
                        } else {
                            cellInfo.setOperatorName(val);
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setLatitude(0.0);
                        } else {
                            cellInfo.setLatitude(Double.parseDouble(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            cellInfo.setLongitude(0.0);
                        } else {
                            cellInfo.setLongitude(Double.parseDouble(val));
                        }
                    } else if (sType.equals("IHPS")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            locationRecord.setTimestamp(0L);
                        } else {
                            locationRecord.setTimestamp(Long.parseLong(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            locationRecord.setLocationType(-1);
                        } else {
                            locationRecord.setLocationType(Integer.parseInt(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            locationRecord.setLatitude(0.0);
                        } else {
                            locationRecord.setLatitude(Double.parseDouble(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            locationRecord.setLongitude(0.0);
                        } else {
                            locationRecord.setLongitude(Double.parseDouble(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            locationRecord.setName("null");
                        } else {
                            locationRecord.setName(val);
                        }
                        val = st.nextToken(); // Profile
                        if (isNullToken(val)) {
                            locationRecord.setProfile("null");
                        } else {
                            locationRecord.setProfile(val);
                        }

                        val = st.nextToken(); // confidence radius.
                        if (isNullToken(val)) {
                            locationRecord.setConfidenceRadius(0.0);
                        } else {
                            locationRecord.setConfidenceRadius(Double.parseDouble(val));
                        }
                    } else if (sType.equals("USER")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getUser().setTime(0L);
                        } else {
                            frame.getUser().setTime(Long.parseLong(val));
                        }
                        val = st.nextToken();
                        double lat = 0;
                        if (isNullToken(val)) {
                            lat = 0;
                        } else {
                            lat = Double.parseDouble(val);
                        }
                        val = st.nextToken();
                        double lon = 0;
                        if (isNullToken(val)) {
                            lon = 0;
                        } else {
                            lon = Double.parseDouble(val);
                        }
                        val = st.nextToken();
                        int floor = -1;
                        if (isNullToken(val)) {
                            floor = -1;
                        } else {
                            floor = Integer.parseInt(val);
                        }
                        val = st.nextToken();
                        int theta = -1;
                        if (isNullToken(val)) {
                            theta = -1;
                        } else {
                            theta = Integer.parseInt(val);
                        }
                        // The argument order is longitude, latitude, theta, floor. This differs
                        // from the file order of latitude, longitude, floor, theta.
                        frame.getUser().setCoord(new Coord(lon, lat, theta, floor));
                        // For example, version 20160118 and the 9999999 fallback both read the
                        // status value, while version 20151208 does not, and leaves the status
                        // unset.
                        if (simulVersion >= 20160118) {
                            val = st.nextToken();
                            int dist = -1;
                            if (!isNullToken(val)) {
                                dist = Integer.parseInt(val);
                            }
                            frame.getUser().setStatus(dist);
                        }
                    } else if (sType.equals("REAL")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getReal().setTime(0L);
                        } else {
                            frame.getReal().setTime(Long.parseLong(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getReal().setLatitude(0.0);
                        } else {
                            frame.getReal().setLatitude(Double.parseDouble(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getReal().setLongitude(0.0);
                        } else {
                            frame.getReal().setLongitude(Double.parseDouble(val));
                        }
                    } else if (sType.equals("ECID")) {
                        String val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getEcid().setTime(0L);
                        } else {
                            frame.getEcid().setTime(Long.parseLong(val));
                        }
                        st.nextToken();
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getEcid().setLatitude(0.0);
                        } else {
                            frame.getEcid().setLatitude(Double.parseDouble(val));
                        }
                        val = st.nextToken();
                        if (isNullToken(val)) {
                            frame.getEcid().setLongitude(0.0);
                        } else {
                            frame.getEcid().setLongitude(Double.parseDouble(val));
                        }
                    } else if (sType.equals("statistics")) {
                        statistics = true;
                    }
                }
                // The shared cell, IHPS and network objects are attached to every data frame,
                // whether or not this line updated them.
                frame.setCellInfo(cellInfo);
                frame.setIhps(locationRecord);
                frame.setNetworkLocation(networkLocation);
                frame.setGpsLocation(gpsLocation);
                // Only run() updates lastFrame, so a frame read through saveFrame is also linked
                // to the last frame posted, not to an earlier saved one.
                frame.setPrevious(lastFrame);
            } else {
                frame = null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The fallback 9999999 is higher than both thresholds used in readNextFrame, so a file without
     * a numeric prefix is read with the time and status fields.
     */
    private int parseVersion(String path) {
        String version = parseFileName(path);
        if (version != null) {
            try {
                int ver = Integer.parseInt(version);
                return ver;
            } catch (NumberFormatException ne) {
            }
        }
        return 9999999;
    }

    /**
     * Moves the shared reader forward one line, and stores a PositionSnapshot built from the
     * parsed frame. Lines that produce no frame add nothing. run() clears the list on its next
     * tick.
     */
    public void saveFrame() {
        if (readNextFrame() == true) {
            if (frame != null) {
                PositionSnapshot saveFrame = new PositionSnapshot(frame);
                frameList.add(saveFrame);
            }
        }
    }

    /**
     * Reads from the reader's current position to the end, so the reader is left exhausted;
     * start() rewinds it afterwards. For a line such as Real,37.5,127.0, the second field is y and
     * the third is x, giving Coord(127.0, 37.5).
     */
    public ArrayList<Coord> readRealPositions() {
        ArrayList<Coord> positions = new ArrayList<Coord>();
        String line = null;
        while (true) {
            line = reader.readNextLine();
            if (line == null) {
                break;
            }
            StringTokenizer st = new StringTokenizer(line, ",");
            String kind = st.nextToken();
            if (kind.equals("Real")) {
                String val = st.nextToken();
                double y = Double.parseDouble(val);
                val = st.nextToken();
                double x = Double.parseDouble(val);
                positions.add(new Coord(x, y));
            }
        }
        // With no Real lines, lastCoord keeps whatever value it had before.
        if (positions.size() > 0) {
            lastCoord = positions.get(0);
        }
        return positions;
    }
    /**
     * Shown only at log level 0. At any other level the message is dropped.
     */
    private void showToast(String message) {
        if (Version.GetCurrentLogLevel() == 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds start and end maps, wraps them with fixed options in a parameter map, and sends that
     * map as a JSON request to the TransPath endpoint. The base address comes from a JVM system
     * property with a built-in default. The answer arrives asynchronously on a
     * RouteResponseHandler.
     */
    public void requestRoute(
            String buildingID,
            double dPosXStart,
            double dPosYStart,
            String floorStart,
            double dPosXDest, double dPosYDest, String floorDest) {
    	Log.e(TAG,"getSummaryInfo");
    	Log.e(TAG,"start : " + dPosYStart + "," + dPosXStart + ",end : " + dPosYDest + "," + dPosXDest );
    	// LinkedHashMap keeps the keys in insertion order, so the request body lists them in the
    	// order they are put here.
    	Map<String, Object> start = new LinkedHashMap<String, Object>();
    	start.put("buildingID", buildingID);
		start.put("dPosX", dPosXStart);
		start.put("dPosY", dPosYStart);
		start.put("floor", floorStart);
		
		Map<String, Object> end = new LinkedHashMap<String, Object>();
		end.put("buildingID", buildingID);
		end.put("dPosX", dPosXDest);
		end.put("dPosY", dPosYDest);
		end.put("floor", floorDest);
		
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("startPos", start);
		params.put("endPos", end);
		params.put("routeOpt", 0);
		params.put("resultType", 1);
		params.put("coordType", 0);
		params.put("pathKey", "");
        
		RouteResponseHandler handler = new RouteResponseHandler(start,end);
		NetworkManager.getInstance().requestJsonObjectData(1,
				System.getProperty("fenvilix.server", "http://203.0.113.10") + "/ap/TransPath", params, handler,
				0, 1);
    }
    
/**
 * Receives the network response on the Looper of the thread that created it, which happens inside
 * requestRoute. It holds the start and end maps that were sent.
 */
private class RouteResponseHandler extends Handler {
		
		/**
		 * Messages whose what equals SUCCESS_CODE are handled as a response; every other value
		 * takes the failure branch.
		 */
		final int SUCCESS_CODE = 0;
		final int FAILURE_CODE = 1;
		
		Map<String, Object> startMap;
		Map<String, Object> endMap;
		
		public RouteResponseHandler(Map<String, Object> start, Map<String, Object> end){
			startMap = start;
			endMap = end;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// On success, the response text is parsed, and its raw route bytes overwrite one fixed
			// file in the app's files directory.
			if (msg.what == SUCCESS_CODE) {
				String responseData = (String) msg.obj;
		            RespTransPath respTransPath = new RespTransPath(responseData);
	            FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/rawRgiDetail"));
					outputStream.write(respTransPath.getRawRgi());
		            outputStream.close();
				} catch (FileNotFoundException e) {
					return;
				} catch (IOException e) {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException ignored) {
						}
					}
					return;
				}
                // Only a non-zero routeArea sends MSG_FINISH to this controller's handler; a zero
                // area sends nothing.
                if(respTransPath.routeArea!=0)
                {
                	handler.sendEmptyMessage(MSG_FINISH);
               }
		} else {
			// Any message code other than SUCCESS_CODE is reported as MSG_ROUTE_FAILED to the
			// controller's handler.
			handler.sendEmptyMessage(MSG_ROUTE_FAILED);
		}
		}
	
	};
    private void onRequestSent() {
    }
    /**
     * Returns true for the literal text null and for an empty string. Callers then store a default
     * (0, -1, null or "null") instead of parsing the value.
     */
    public boolean isNullToken(String token) {
        if (token.equals("null")) {
            return true;
        } else if (token.equals("")) {
            return true;
        } else if (token.equals(null)) {
            return true;
        }
        return false;

    }
}
