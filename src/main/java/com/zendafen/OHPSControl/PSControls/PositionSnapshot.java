/*
 * Holds one moment of positioning data and writes it out as comma-separated text. The data covers
 * parsed GGA, RMC, GSA and GSV sentences, GPS and network Location fixes, PDR state, cell, IHPS,
 * VPS, user and reference positions. Snapshots form a chain through setPrevious, and each diff
 * getter compares a value with the same value in the previous snapshot. The update*Statistics
 * methods fold those differences into running means kept in this object, so they should run after
 * the link is set and once per new snapshot. toCsvRecord, toShortRecord and toFullRecord build
 * three different record layouts; toFullRecord also moves the remembered last user position, so
 * the order of its calls matters.
 */
package com.zendafen.OHPSControl.PSControls;

import android.location.Location;

import com.zendafen.OHPSControl.PSModel.CellInfo2;
import com.zendafen.OHPSControl.PSModel.ExtraInfo;
import com.zendafen.OHPSControl.PSModel.GeoFixState;
import com.zendafen.OHPSControl.PSModel.GgaSentence;
import com.zendafen.OHPSControl.PSModel.DopInfo;
import com.zendafen.OHPSControl.PSModel.GsvInfo;
import com.zendafen.OHPSControl.PSModel.GsaSentence;
import com.zendafen.OHPSControl.PSModel.GsvSentence;
import com.zendafen.OHPSControl.PSModel.EcidInfo;
import com.zendafen.OHPSControl.PSModel.RealPosition;
import com.zendafen.OHPSControl.PSModel.RmcSentence;
import com.zendafen.OHPSControl.PSModel.PositionRecord;
import com.zendafen.OHPSControl.PSModel.VpsResult;
import com.zendafen.OHPSControl.Service.IhpsReading;
import com.zendafen.OHPSControl.Service.LocationRecord;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Snapshot of NMEA sentences, locations and positioning results
 */
public class PositionSnapshot implements Cloneable {

    /**
     * Fix-type values stored in fixType; the no-argument constructor starts at FIX_NONE.
     */
    public static final int FIX_NONE    = 0;
    public static final int FIX_2D = 1;
    public static final int FIX_3D = 2;

    /**
     * Written as the second column of toCsvRecord, right after the LMTime tag.
     */
    private long timestamp;

    //Type of GPS Mode
    private int gpsMode;

    // Type of Movement State
    private int movementState;

    /**
     * -1 in both coordinates means no user position has been remembered yet. toFullRecord checks
     * only the latitude and then updates both fields together.
     */
    private double lastLatitude = -1;
    private double lastLongitude = -1;

    //Type of fix as in 2D/3D fix
    private int fixType;

    /**
     * The no-argument constructor starts this at -1, while Java's default would be 0.
     */
    private int usedSatellites;

    /**
     * Written one gngsa entry per element by toCsvRecord, which reads this list while it may be
     * changing.
     */
    private ArrayList<DopInfo> gsaList;

    /**
     * Written one gngsv entry per element by toCsvRecord, inside a guarded loop.
     */
    private ArrayList<GsvInfo> gsvList;

    private GgaSentence gga;

    /**
     * Written one gpgsv entry per element by toCsvRecord; toFullRecord writes only its size.
     */
    private ArrayList<GsvSentence> gpgsvList;

    private GsaSentence gsa;

    /**
     * Source of the speed and course differences and of getSpeedAndCourse in toFullRecord.
     */
    private RmcSentence gprmc;

    /**
     * GPS fix used by the bearing, speed, accuracy and altitude difference getters, and by all
     * three record formats.
     */
    private Location gpsLocation;

    private Location networkLocation;

    /**
     * PDR state that toCsvRecord, toShortRecord and toFullRecord dereference without a null check.
     */
    private GeoFixState pdr;

    private CellInfo2 cellInfo;

    private LocationRecord ihps;

    private IhpsReading ihpsReading;

    private ExtraInfo extra;

    /**
     * User position whose coordinates are written y before x; toFullRecord uses it to move
     * lastLatitude and lastLongitude.
     */
    private PositionRecord user;

    private RealPosition real;

    private EcidInfo plmnInfo;

    private VpsResult vps;

    /**
     * Running means of the differences to the previous snapshot. A mean is -1 when the latest
     * update found no previous value to compare with.
     */
    private double avgGgaLongitudeDiff;
    private double avgAltitudeDiff;
    private double avgGgaGeoidDiff;
    private double avgRmcSpeedDiff;
    private double avgRmcDiff;
    private double avgRmcAltitudeDiff;
    private double avgSpeedDelta;
    private double avgRmcSpeedDelta;
    private double avgAccuracyDiff;

    /**
     * Number of samples folded into each matching mean, used as the weight of the old mean on the
     * next update.
     */
    private int ggaLongitudeDiffCount;
    private int altitudeDiffCount;
    private int ggaGeoidDiffCount;
    private int rmcSpeedDiffCount;
    private int rmcDiffCount;
    private int rmcAltitudeDiffCount;
    private int speedDeltaCount;
    private int rmcSpeedDeltaCount;
    private int accuracyDiffCount;
    /**
     * Starts at -1 in the no-argument constructor and changes only through resetStepCount.
     */
    private int stepCount;

    /**
     * Link to the earlier snapshot that every diff getter compares against. The copy constructor
     * shares this reference instead of copying it.
     */
    private PositionSnapshot previous;

    /**
     * Plain values set by their setters; none of the record methods in this class writes them.
     */
    private double accuracy;
    private double altitude;
    private double speed;
    private double bearing;
    private double heading;
    private double pdrHeading;
    private double pdrSpeed;
    private double pdrDistance;
    private double speed2;

    private boolean enabled;


    /**
     * Builds a copy in which each nested object is a new instance made by its type's copy
     * constructor, and each list is a new list of new element instances. Both Location fields stay
     * null when the source has null there. Fields not assigned here, such as accuracy, speed,
     * heading, stepCount, ecid and the log statistics, take their initializers or Java defaults.
     * So stepCount is 0 in a copy, and ecid is a fresh EcidInfo.
     */
    public PositionSnapshot(PositionSnapshot clone) {
        this.timestamp = clone.timestamp;
        this.gpsMode = clone.gpsMode;
        this.movementState = clone.movementState;
        this.fixType = clone.fixType;
        this.lastLatitude = clone.lastLatitude;
        this.lastLongitude = clone.lastLongitude;

        // The three lists are always fresh and non-null in the copy, even when the source list is
        // null.
        this.gsaList = new ArrayList<DopInfo>();
        if (clone.getGsaList() != null)
            copyGsaList(clone.getGsaList(), this.gsaList);
        this.gsvList = new ArrayList<GsvInfo>();
        if (clone.getGsvList() != null)
            copyGsvList(clone.getGsvList(), this.gsvList);
        this.gga = new GgaSentence(clone.gga);
        this.gpgsvList = new ArrayList<GsvSentence>();
        if (clone.getGpgsvList() != null)
            copyGpgsvList(clone.getGpgsvList(), this.gpgsvList);
        this.gsa = new GsaSentence(clone.gsa);
        this.gprmc = new RmcSentence(clone.gprmc);
        this.gpsLocation = clone.getGpsLocation() != null ? new Location(clone.getGpsLocation()) : null;
        this.networkLocation = clone.getNetworkLocation() != null ? new Location(clone.getNetworkLocation()) : null;
        this.pdr = new GeoFixState(clone.pdr);

        this.cellInfo = new CellInfo2(clone.cellInfo);
        this.ihps = new LocationRecord(clone.ihps);
        this.ihpsReading = new IhpsReading(clone.ihpsReading);
        this.extra = new ExtraInfo(clone.extra);
        this.user = new PositionRecord(clone.user);
        this.real = new RealPosition(clone.real);
        this.plmnInfo = new EcidInfo(clone.plmnInfo);

        this.fixType = clone.fixType;
        this.usedSatellites = clone.usedSatellites;

        this.ggaLongitudeDiffCount = clone.ggaLongitudeDiffCount;
        this.altitudeDiffCount = clone.altitudeDiffCount;
        this.ggaGeoidDiffCount = clone.ggaGeoidDiffCount;
        this.rmcSpeedDiffCount = clone.rmcSpeedDiffCount;
        this.rmcDiffCount = clone.rmcDiffCount;
        this.rmcAltitudeDiffCount = clone.rmcAltitudeDiffCount;
        this.speedDeltaCount = clone.speedDeltaCount;
        this.rmcSpeedDeltaCount = clone.rmcSpeedDeltaCount;
        this.accuracyDiffCount = clone.accuracyDiffCount;

        this.avgGgaLongitudeDiff = clone.avgGgaLongitudeDiff;
        this.avgAltitudeDiff = clone.avgAltitudeDiff;
        this.avgGgaGeoidDiff = clone.avgGgaGeoidDiff;
        this.avgRmcSpeedDiff = clone.avgRmcSpeedDiff;
        this.avgRmcDiff = clone.avgRmcDiff;
        this.avgRmcAltitudeDiff = clone.avgRmcAltitudeDiff;
        this.avgSpeedDelta = clone.avgSpeedDelta;
        this.avgRmcSpeedDelta = clone.avgRmcSpeedDelta;
        this.avgAccuracyDiff = clone.avgAccuracyDiff;

        // Only the reference is taken, so the copy compares with the same earlier snapshot as its
        // source.
        this.previous = clone.previous;
        this.vps = new VpsResult(clone.getVps());

        this.enabled = clone.enabled;
    }



    /**
     * Gives every reference field a non-null default, because several record methods dereference
     * pdr, user and cellInfo values without checking. The two Location objects get the provider
     * names GPS and Network, which formatLocation and formatLocationCompact write in the provider
     * column.
     */
    public PositionSnapshot() {
        this.gsaList = new ArrayList<>();
        this.gsvList = new ArrayList<>();
        this.gga = new GgaSentence();
        this.gpgsvList = new ArrayList<>();
        this.gsa = new GsaSentence();
        this.gprmc = new RmcSentence();
        this.gpsLocation = new Location("GPS");
        this.networkLocation = new Location("Network");
        this.pdr = new GeoFixState();
        this.cellInfo = new CellInfo2();
        this.ihps = new LocationRecord();
        this.ihpsReading = new IhpsReading();
        this.extra = new ExtraInfo();
        this.user = new PositionRecord();
        this.real = new RealPosition();
        this.plmnInfo = new EcidInfo();

        this.vps = new VpsResult();

        this.fixType = FIX_NONE;
        this.usedSatellites = -1;
        this.ggaLongitudeDiffCount = 0;
        this.altitudeDiffCount = 0;
        this.ggaGeoidDiffCount = 0;
        this.rmcSpeedDiffCount = 0;
        this.rmcDiffCount = 0;
        this.rmcAltitudeDiffCount = 0;
        this.speedDeltaCount = 0;
        this.rmcSpeedDeltaCount = 0;
        this.accuracyDiffCount = 0;

        // -1 as the initial step count; callers can replace it through resetStepCount.
        this.stepCount = -1;

    }

    // Adds copies of the entries of l1 to l2
    public void copyGsaList(ArrayList<DopInfo> l1, ArrayList<DopInfo> l2) {
        if (l1.size() > 0) {
            // l2 is appended to and never cleared, so calling this twice adds the entries twice.
            // An empty l1 leaves l2 unchanged.
            for (int i = 0; i< l1.size() ; i++) {
                l2.add(new DopInfo(l1.get(i)));
            }
        }
    }

    // Adds copies of the entries of l1 to l2
    public void copyGsvList(ArrayList<GsvInfo> l1, ArrayList<GsvInfo> l2) {
        if (l1.size() > 0) {
            // Same append-only copy as copyGsaList, for GsvInfo entries.
            for (int i = 0; i< l1.size() ; i++) {
                l2.add(new GsvInfo(l1.get(i)));
            }
        }
    }

    // Adds copies of the entries of l1 to l2
    public void copyGpgsvList(ArrayList<GsvSentence> l1, ArrayList<GsvSentence> l2) {
        if (l1.size() > 0) {
            // Same append-only copy as copyGsaList, for GsvSentence entries.
            for (int i = 0; i< l1.size() ; i++) {
                l2.add(new GsvSentence(l1.get(i)));
            }
        }
    }

    public VpsResult getVps() { return vps; }

    public EcidInfo getPlmnInfo() {
        return plmnInfo;
    }

    public CellInfo2 getCellInfo() {
        return cellInfo;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public double getBearing() {
        return bearing;
    }

    public double getHeading() {
        return heading;
    }

    public int getFixType() {
        return fixType;
    }

    public ArrayList<DopInfo> getGsaList() {
        return gsaList;
    }

    public ArrayList<GsvInfo> getGsvList() { return gsvList; }

    public GgaSentence getGga() {
        return gga;
    }

    public GsaSentence getGsa() {
        return gsa;
    }

    public ArrayList<GsvSentence> getGpgsvList() {
        return gpgsvList;
    }

    public RmcSentence getGprmc() {
        return gprmc;
    }

    public LocationRecord getIhps() {
        return ihps;
    }

    public IhpsReading getIhpsReading() { return ihpsReading; }

    public int getUsedSatellites() {
        return usedSatellites;
    }

    public PositionSnapshot getPrevious() {
        return previous;
    }

    public Location getGpsLocation() { return gpsLocation; }

    // Bearing in degrees from the previous GPS location to this one, or -1 if either is missing
    public int computeBearingFromPrevious() {

        // Location.distanceBetween puts the distance in metres into result[0] and the initial
        // bearing in degrees, from -180 to 180, into result[1].
        float[] result = new float[4];
        if (getPrevious() == null || getGpsLocation() == null) return -1;
        if (getPrevious().getGpsLocation() == null) return -1;
        Location.distanceBetween(getPrevious().getGpsLocation().getLatitude(),
                getPrevious().getGpsLocation().getLongitude(),
                getGpsLocation().getLatitude(),
                getGpsLocation().getLongitude(),
                result);
        // The cast truncates toward zero before negatives are shifted, so -45.7 becomes -45 and
        // then 315. The result always lies from 0 to 359, which keeps -1 free as the missing-data
        // marker.
        int bearing = (int)result[1];
        if (bearing < 0) bearing = bearing + 360;
        return bearing;
    }

    public Location getNetworkLocation() { return networkLocation; }

    public GeoFixState getPdr() { return pdr; }

    public double getPdrHeading() {
        return pdrHeading;
    }

    public double getPdrSpeed() {
        return pdrSpeed;
    }

    public double getPdrDistance() {
        return pdrDistance;
    }

    public double getSpeed2() {
        return speed2;
    }

    public RealPosition getReal() { return real; }

    public int getGpsMode() {
        return gpsMode;
    }

    public int getStepCount() {
        return stepCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMovementState() {
        return movementState;
    }

    public PositionRecord getUser() {
        return user;
    }

    public ExtraInfo getExtra() {
        return extra;
    }

    public boolean isEnabled() {
        return enabled;
    }



    /**
     * Sets stepCount to the given value rather than clearing it to a fixed one.
     */
    public void resetStepCount(int sc) {
        this.stepCount = sc;
    }

    // Running means: a negative difference (no previous value) marks the mean as -1
    private double updateGgaLongitudeDiffMean() {
        // The new mean is the old mean weighted by its count plus the new sample, divided by count
        // plus one. For example, a mean of 2.0 over 3 samples with a new diff of 6 gives (6 + 6) /
        // 4 = 3.0, and the count becomes 4. The count grows only on a non-negative difference.
        double diff = getGgaLongitudeDiff();
        if (diff >= 0) {
            avgGgaLongitudeDiff = ((avgGgaLongitudeDiff * ggaLongitudeDiffCount) + diff) / (ggaLongitudeDiffCount+1);
            ggaLongitudeDiffCount++;
        } else
            avgGgaLongitudeDiff = -1;
        return avgGgaLongitudeDiff;
    }

    /**
     * Math.abs keeps real differences at 0 or above, so -1 can only mean that this GGA, the
     * previous snapshot or its GGA is missing.
     */
    public double getGgaLongitudeDiff() {
        if (gga != null && previous != null && previous.getGga() != null) {
            return (Math.abs(gga.getLongitude() - previous.getGga().getLongitude()));
        }
        return -1;
    }

    private double updateAltitudeDiffMean() {
        // Same running-mean update as the longitude mean, fed by the GGA altitude difference.
        double diff = getGgaAltitudeDiff();
        if (diff >= 0) {
            avgAltitudeDiff = ((avgAltitudeDiff * altitudeDiffCount) + diff) / (altitudeDiffCount+1);
            altitudeDiffCount++;
        } else
            avgAltitudeDiff = -1;
        return avgAltitudeDiff;
    }

    /**
     * Absolute change in GGA altitude from the previous snapshot, with the same -1 rule as the
     * longitude difference.
     */
    public double getGgaAltitudeDiff() {
        if (gga != null && previous != null && previous.getGga() != null) {
            return (Math.abs(gga.getAltitude() - previous.getGga().getAltitude()));
        }
        return -1;
    }

    private double updateGgaGeoidDiffMean() {
        // Running mean of the change in GGA geoid separation.
        double diff = getGgaGeoidDiff();
        if (diff >= 0) {
            avgGgaGeoidDiff = ((avgGgaGeoidDiff * ggaGeoidDiffCount) + diff) / (ggaGeoidDiffCount+1);
            ggaGeoidDiffCount++;
        } else
            avgGgaGeoidDiff = -1;
        return avgGgaGeoidDiff;
    }

    /**
     * Absolute change in geoid separation, or -1 when either GGA sentence or the previous snapshot
     * is missing.
     */
    public double getGgaGeoidDiff() {
        if (gga != null && previous != null && previous.getGga() != null) {
            return (Math.abs(gga.getGeoidSeparation() - previous.getGga().getGeoidSeparation()));
        }
        return -1;
    }

    private double updateRmcSpeedDiffMean() {
        // Running mean of the change in RMC speed over ground.
        double diff = getRmcSpeedDiff();
        if (diff >= 0) {
            avgRmcSpeedDiff = ((avgRmcSpeedDiff * rmcSpeedDiffCount) + diff) / (rmcSpeedDiffCount+1);
            rmcSpeedDiffCount++;
        } else
            avgRmcSpeedDiff = -1;
        return avgRmcSpeedDiff;
    }

    /**
     * Absolute change in RMC speed over ground, or -1 when either RMC sentence is missing.
     */
    public double getRmcSpeedDiff() {
        if (gprmc != null && previous != null && previous.getGprmc() != null) {
            return (Math.abs(gprmc.getSpeedOverGround() - previous.getGprmc().getSpeedOverGround()));
        }
        return -1;
    }

    private double updateSpeedDeltaMean() {
        // Fed by the GPS Location speed difference, not by an RMC field.
        double diff = getSpeedDiff();
        if (diff >= 0) {
            avgSpeedDelta = ((avgSpeedDelta * speedDeltaCount) + diff) / (speedDeltaCount+1);
            speedDeltaCount++;
        } else
            avgSpeedDelta = -1;
        return avgSpeedDelta;
    }

    private double updateAccuracyDiffMean() {
        // Running mean of the change in the GPS Location accuracy value.
        double diff = getAccuracyDiff();
        if (diff >= 0) {
            avgAccuracyDiff = ((avgAccuracyDiff * accuracyDiffCount) + diff) / (accuracyDiffCount+1);
            accuracyDiffCount++;
        } else
            avgAccuracyDiff = -1;
        return avgAccuracyDiff;
    }

    /**
     * Compares Location.getSpeed of the two GPS fixes; it returns -1 when either fix or the
     * previous snapshot is missing.
     */
    public double getSpeedDiff() {
        if (gpsLocation != null && previous != null && previous.getGpsLocation() != null) {
            return (Math.abs(gpsLocation.getSpeed() - previous.getGpsLocation().getSpeed()));
        }
        return -1;
    }

    private double updateRmcDiffMean() {
        // Fed by the course-over-ground difference of the two RMC sentences.
        double diff = getCourseOverGroundDiff();
        if (diff >= 0) {
            avgRmcDiff = ((avgRmcDiff * rmcDiffCount) + diff) / (rmcDiffCount+1);
            rmcDiffCount++;
        } else
            avgRmcDiff = -1;
        return avgRmcDiff;
    }

    /**
     * Absolute change in GPS Location accuracy, with the same -1 rule as the speed difference.
     */
    public double getAccuracyDiff() {
        if (gpsLocation != null && previous != null && previous.getGpsLocation() != null) {
            return (Math.abs(gpsLocation.getAccuracy() - previous.getGpsLocation().getAccuracy()));
        }
        return -1;
    }

    private double updateRmcAltitudeDiffMean() {
        // Fed by the GPS Location altitude difference from getAltitudeDiff, not by an RMC field.
        double diff = getAltitudeDiff();
        if (diff >= 0) {
            avgRmcAltitudeDiff = ((avgRmcAltitudeDiff * rmcAltitudeDiffCount) + diff) / (rmcAltitudeDiffCount+1);
            rmcAltitudeDiffCount++;
        } else
            avgRmcAltitudeDiff = -1;
        return avgRmcAltitudeDiff;
    }

    /**
     * Absolute change in GPS Location altitude from the previous fix, or -1.
     */
    public double getAltitudeDiff() {
        if (gpsLocation != null && previous != null && previous.getGpsLocation() != null) {
            return (Math.abs(gpsLocation.getAltitude() - previous.getGpsLocation().getAltitude()));
        }
        return -1;
    }

    /**
     * Plain absolute difference of two bearings with no wrap-around handling, so 350 and 10 give
     * 340. No running mean uses it; only toCsvRecord writes it.
     */
    public double getBearingDiff() {
        if (gpsLocation != null && previous != null && previous.getGpsLocation() != null) {
            return (Math.abs(gpsLocation.getBearing() - previous.getGpsLocation().getBearing()));
        }
        return -1;
    }

    /**
     * Absolute change in RMC course over ground, also without wrap-around handling.
     */
    public double getCourseOverGroundDiff() {
        if (gprmc != null && previous != null && previous.getGprmc() != null) {
            return (Math.abs(gprmc.getCourseOverGround() - previous.getGprmc().getCourseOverGround()));
        }
        return -1;
    }

    private double updateRmcSpeedDeltaMean() {
        // Uses the same getSpeedDiff value as updateSpeedDeltaMean. The two means therefore
        // receive identical samples and differ only after a reset or a direct setter call.
        double diff = getSpeedDiff();
        if (diff >= 0) {
            avgRmcSpeedDelta = ((avgRmcSpeedDelta * rmcSpeedDeltaCount) + diff) / (rmcSpeedDeltaCount+1);
            rmcSpeedDeltaCount++;
        } else
            avgRmcSpeedDelta = -1;
        return avgRmcSpeedDelta;
    }

    public void updateGpsStatistics() {
        // Both blocks lock the same monitor, and Java monitors are reentrant, so this takes one
        // lock. It is the same lock the synchronized mean getters use. Each call adds one sample
        // to four means, so call it once per snapshot, after setPrevious.
        synchronized (this) {
            synchronized (this) {
                updateSpeedDeltaMean();
                updateRmcSpeedDeltaMean();
                updateAccuracyDiffMean();
                updateRmcAltitudeDiffMean();
            }
        }
    }

    public void updateRmcStatistics() {
        // Adds one course and one speed sample to the RMC means under the object lock.
        synchronized (this) {
            synchronized (this) {
                updateRmcDiffMean();
                updateRmcSpeedDiffMean();
            }
        }
    }

    public void updateGgaStatistics() {
        // Adds one altitude, longitude and geoid sample to the GGA means under the object lock.
        synchronized (this) {
            synchronized (this) {
                updateAltitudeDiffMean();
                updateGgaLongitudeDiffMean();
                updateGgaGeoidDiffMean();
            }
        }
    }


    /**
     * Synchronized so a reader never sees a mean halfway through an update*Statistics call.
     */
    public synchronized double getAvgAltitudeDiff() {
        return avgAltitudeDiff;
    }

    public synchronized double getAvgGgaGeoidDiff() {
        return avgGgaGeoidDiff;
    }

    public synchronized double getAvgGgaLongitudeDiff() {
        return avgGgaLongitudeDiff;
    }

    public synchronized double getAvgRmcAltitudeDiff() {
        return avgRmcAltitudeDiff;
    }

    public synchronized double getAvgRmcDiff() {
        return avgRmcDiff;
    }

    public synchronized double getAvgRmcSpeedDelta() {
        return avgRmcSpeedDelta;
    }

    public synchronized double getAvgRmcSpeedDiff() {
        return avgRmcSpeedDiff;
    }

    public synchronized double getAvgSpeedDelta() {
        return avgSpeedDelta;
    }

    public synchronized double getAvgAccuracyDiff() {
        return avgAccuracyDiff;
    }


    /**
     * Column names are fixed text and are not generated from toCsvRecord, so a change to one is
     * not reflected in the other.
     */
    public static String getCsvHeader() {
        return "time,GPGGA,latitude,NSIndicator,longitude,EWIndicator,PosFix,UsedSatelitesCnt,HDOP,Altitude,AltitudeUnit,GS,SeperationUnit,GPRMC,Status,Latitude,NSIndicator,Longitude,EWIndicator,SpeedOverGround,CourseOverGround,UTCDate,location,provider,latitude,longitude,accuracy,altitude,speed,bearing,mmlatitude,mmlongitude,pdr,pdrHeading,stepcount,statistics,gpgga,diffHDOP,difAltitude,diffStateCnt,diffSG,diffCG,(location)diffAltitude,diffSpeed,diffBearing,diffAccuracy,(sum avg)...)";
    }

    public String toCsvRecord() {
        // Builds one tagged CSV line group by group. A group whose source is null is replaced by
        // placeholder null columns. This method is not synchronized, and it reads lists that other
        // code may change while the line is built.
        String msg = "LMTime," + timestamp + ",";

        // The GGA group relies on GgaSentence.toString for its columns.
        if (gga != null)
            msg += "gpgga," + gga.toString() + ",";
        else
            msg += "gpgga,null,null,null,null,null,null,null,null,null,null,null,";

        if (gprmc != null)
            msg += "gprmc," + gprmc.toString() + ",";
        else
            msg += "gprmc,null,null,null,null,null,null,null,null,";

        if (gsa != null)
            msg += "gpgsa," + gsa.toString() + ",";
        else
            msg += "gpgsa,null,null,null,";

        // the lists may change while the record is built; an empty entry is written then
        ArrayList<GsvSentence> gpgsv = this.gpgsvList;
        if (gpgsv != null && gpgsv.size() != 0) {
            String withGpgsv;
            try {
                withGpgsv = new String(msg);
                for (int i = 0; i < this.gpgsvList.size(); i++) {
                    withGpgsv += "gpgsv," + this.gpgsvList.get(i).toString() + ",";
                }
            } catch (IndexOutOfBoundsException | ConcurrentModificationException e) {
                withGpgsv = msg + "gpgsv,null,null,null,null,null,null,null,";
            }
            msg = withGpgsv;
        } else
            msg += "gpgsv,null,null,null,null,null,null,null,";

        // This list is walked with an iterator and no catch. A structural change by another thread
        // during the walk throws ConcurrentModificationException out of this method.
        ArrayList<DopInfo> gngsa = this.gsaList;
        if (gngsa != null && gngsa.size() != 0) {
            Iterator<DopInfo> iterator = this.gsaList.iterator();
            while (iterator.hasNext()) {
                msg += "gngsa," + iterator.next().toString() + ",";
            }
        } else
            msg += "gngsa,null,null,null,";

        ArrayList<GsvInfo> gngsv = this.gsvList;
        if (gngsv != null && gngsv.size() != 0) {
            String withGngsv;
            try {
                withGngsv = new String(msg);
                // The same discard-and-placeholder handling as the GPGSV loop, applied to the
                // GNGSV entries.
                for (int i = 0; i < this.gsvList.size(); i++) {
                    withGngsv += "gngsv," + this.gsvList.get(i).toString() + ",";
                }
            } catch (IndexOutOfBoundsException | ConcurrentModificationException e) {
                withGngsv = msg + "gngsv,null,null,null,null,null,null,null,";
            }
            msg = withGngsv;
        } else
            msg += "gngsv,null,null,null,null,null,null,null,";

        // formatGpsLocation returns null only when gpsLocation is null, which this check rules out
        // before toString is called.
        if (gpsLocation != null)
            msg += "location," + formatGpsLocation().toString() + ",";
        else
            msg += "location,null,null,null,null,null,null,null,null,null,null,";

        // pdr must be non-null, and getDistances must return at least seven values; otherwise this
        // line throws. The position is written y before x.
        msg += "pdr," + pdr.getTime() + "," + pdr.getPosition().y + "," + pdr.getPosition().x
                + "," + getGpsMode() + "," + pdr.getCount() + "," + pdr.getDistances()[0] + ","
                + pdr.getDistances()[1] + "," + pdr.getDistances()[2] + "," + pdr.getDistances()[3]
                + "," + pdr.getDistances()[4] + "," + pdr.getDistances()[5] + ","
                + pdr.getDistances()[6] + ",";

        // The differences are recomputed against the previous snapshot here. The averages are
        // whatever the last update*Statistics call or setter left, because building a record never
        // updates them.
        PositionSnapshot prev = this.previous;
        if (prev != null) {
            if (gga != null && prev.getGga() != null)
                msg += "statistics,gpgga," + getGgaLongitudeDiff() + "," + getGgaAltitudeDiff() + "," + getGgaGeoidDiff() + ","
                        + avgGgaLongitudeDiff + "," + avgAltitudeDiff + "," + avgGgaGeoidDiff + ",";
            else
                msg += "statistics,gpgga,null,null,null,null,null,null,";

            if (gprmc != null && this.previous.getGprmc() != null)
                msg += "gprmc," + getRmcSpeedDiff() + "," + getCourseOverGroundDiff() + "," + avgRmcSpeedDiff + "," + avgRmcDiff + ",";
            else
                msg += "gprmc,null,null,null,null,";

            // Writes four current location differences, then the four location-based means in a
            // fixed order.
            if (gpsLocation != null && this.previous.getGpsLocation() != null)
                msg += "location," + getAltitudeDiff() + "," + getSpeedDiff() + "," + getBearingDiff() + "," + getAccuracyDiff()
                        + "," + avgRmcAltitudeDiff + "," + avgSpeedDelta + "," + avgRmcSpeedDelta + "," + avgAccuracyDiff + ",";
            else
                msg += "location,null,null,null,null,null,null,null,null,";
        } else
            msg += "statistics,gpgga,null,null,null,null,null,null,gprmc,null,null,null,null,location,null,null,null,null,null,null,null,null,";

        if (networkLocation != null)
            msg += "NetworkLocation," + formatLocation(networkLocation).toString() + ",";
        else
            msg += "NetworkLocation,null,null,null,null,null,null,null,null,null,null,";

        if (cellInfo != null)
            msg += "CellLocation," + cellInfo.getTimestamp() + "," + cellInfo.getCellId() + ","
                    + cellInfo.getLac() + "," + cellInfo.getCellType() + "," + cellInfo.getOperatorName()
                    + "," + cellInfo.getLatitude() + "," + cellInfo.getLongitude() + ",";
        else
            msg += "CellLocation,null,null,null,null,null,null,null,";

        if (ihps != null)
            msg += "IHPS," + ihps.getTimestamp() + "," + ihps.getBuildingId() + ","
                    + ihps.getLatitude() + "," + ihps.getLongitude() + "," + ihps.getFloor()
                    + "," + ihps.getAccuracy() + "," + ihps.getResultCode() + ",";
        else
            msg += "IHPS,null,null,null,null,null,null,null,";

        if (vps != null)
            msg += "VPS," + vps.getLatitude() + "," + vps.getLongitude() + ","
                    + vps.getAccuracy() + ",";
        else
            msg += "VPS,null,null,null,";

        // user.getCoord is called several times, so it must return a non-null coordinate whenever
        // user is non-null.
        if (user != null)
            msg += "USER," + user.getIndex() + "," + user.getCoord().y + ","
                    + user.getCoord().x + "," + user.getCoord().env + ","
                    + user.getCoord().floor + "," + user.getStatus() + ",";
        else
            msg += "USER,null,null,null,null,null,null,";

        if (real != null)
            msg += "REAL," + real.getTime() + "," + real.getLatitude() + ","
                    + real.getLongitude() + ",";
        else
            msg += "REAL,null,null,null,";

        // The extra summary gets no placeholder when extra is null, so the column count of the
        // line depends on it.
        if (extra != null)
            msg += extra.getSummary() + ",";

        // The PLMN value is the last column and has no trailing comma; with no plmnInfo, the line
        // ends with a comma.
        return plmnInfo != null ? msg + plmnInfo.getPlmn() : msg;
    }

    /**
     * Synchronized, unlike the other record builders. Missing groups use -1 or 0 placeholders
     * instead of null, and the IHPS group has no result code.
     */
    public synchronized String toShortRecord() {
        // Writes the PDR heading and total distance here, where toCsvRecord writes the time and
        // count.
        String msg = "pdr," + pdr.getHeading() + "," + pdr.getPosition().y + ","
                + pdr.getPosition().x + "," + getGpsMode() + "," + pdr.getDistance() + ","
                + pdr.getDistances()[0] + "," + pdr.getDistances()[1] + "," + pdr.getDistances()[2]
                + "," + pdr.getDistances()[3] + "," + pdr.getDistances()[4] + ","
                + pdr.getDistances()[5] + "," + pdr.getDistances()[6] + ",";

        if (gpsLocation != null)
            msg += "location," + gpsLocation.getLatitude() + "," + gpsLocation.getLongitude() + ",";
        else
            msg += "location,-1,-1,";

        if (networkLocation != null)
            msg += "NetworkLocation," + networkLocation.getLatitude() + "," + networkLocation.getLongitude() + ",";
        else
            msg += "NetworkLocation,-1,-1,";

        if (cellInfo != null)
            msg += "CellLocation," + cellInfo.getTimestamp() + "," + cellInfo.getCellId() + ","
                    + cellInfo.getLac() + "," + cellInfo.getCellType() + "," + cellInfo.getOperatorName()
                    + "," + cellInfo.getLatitude() + "," + cellInfo.getLongitude() + ",";
        else
            msg += "CellLocation,0,0,0,0,0,0,0,";

        if (ihps != null)
            msg += "IHPS," + ihps.getTimestamp() + "," + ihps.getBuildingId() + ","
                    + ihps.getLatitude() + "," + ihps.getLongitude() + "," + ihps.getFloor()
                    + "," + ihps.getAccuracy() + ",";
        else
            msg += "IHPS,0,0,0,0,0,";

        // The user group ends the line without a trailing comma, and it has no status column.
        return user != null
                ? msg + "USER," + user.getIndex() + "," + user.getCoord().y + ","
                + user.getCoord().x + "," + user.getCoord().env + ","
                + user.getCoord().floor : msg + "USER,0,0,0,0,0";
    }

    /**
     * Builds a compact numeric line: GGA summary, speed and course, GSA, GSV sentence count, both
     * locations, PDR, user, bearing and distance. It has side effects: a non-zero user y
     * coordinate moves lastLatitude and lastLongitude. Calling it twice on the same snapshot
     * therefore gives a bearing of 0 on the second call, because the two points are the same.
     */
    public String toFullRecord() {

        String msg = "";

        // Five zero placeholders stand in for the GGA summary columns.
        if (gga == null)
            msg += 0.0 + "," + 0.0 + "," + 0 + "," + 0.0f + "," + 0.0 + ",";
        else
            msg += gga.getSummary() + ",";

        if (gprmc == null)
            msg += 0.0 + "," + 0.0 + ",";
        else
            msg += gprmc.getSpeedAndCourse() + ",";

        if (gsa == null)
            msg += 0.0 + "," + 0.0 + "," + 0.0 + ",";
        else
            msg += gsa.toString() + ",";

        // Writes only how many GPGSV sentences there are, not their contents.
        if (gpgsvList != null)
            msg += gpgsvList.size() + ",";
        else
            msg += "0,";


        // The placeholder has the same seven columns that formatLocationCompact produces:
        // provider, latitude, longitude, accuracy, altitude, speed and bearing.
        if (gpsLocation == null)
            msg += "UNKNOWN,0.0,0.0,0,0,0,0,";
        else
            msg += formatLocationCompact(gpsLocation) + ",";

        if (networkLocation == null)
            msg +=  "UNKNOWN,0.0,0.0,0,0,0,0,";
        else
            msg += formatLocationCompact(networkLocation) + ",";

        // distanceBetween needs an array of at least one element. With two elements it fills the
        // distance in metres and the initial bearing.
        float[] result = new float[2];

        float[] gpsResult = new float[2];
        // bearing from the last user position; the last position only moves on a non-zero user position
        if (user.getCoord().getY() != 0) {
            // For example, the first call with user at y=10, x=20 writes a bearing of 0 and
            // remembers (10, 20). A later call with user at y=10.001, x=20 writes the bearing from
            // (10, 20) to the new point, about 0 degrees, since the point lies due north.
            if (lastLatitude != -1) {
                Location.distanceBetween(lastLatitude, lastLongitude, user.getCoord().y, user.getCoord().x, result);
            } else {
                result[1] = 0;
            }

            // Shifts a negative bearing into 0 to 360, so -90 becomes 270.
            if (result[1] < 0)
                result[1] += 360;

            lastLatitude = user.getCoord().y;
            lastLongitude = user.getCoord().x;
        }

        // Distance in metres from the remembered user position to the GPS fix. Before any non-zero
        // user position, lastLatitude and lastLongitude are still -1, and the distance is measured
        // from that point.
        if (gpsLocation != null)
            Location.distanceBetween(lastLatitude, lastLongitude, gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsResult);
        else
            gpsResult[0] = -1;


        // result[1] stays 0 when user y is 0, and gpsResult[0] is -1 when there is no GPS fix. pdr
        // and user are used without null checks.
        msg += pdr.toString() + "," + user.toString() + "," + result[1] + "," + gpsResult[0];

        return msg;

    }

    /**
     * Writes provider, time, six-decimal latitude and longitude, accuracy rounded to a whole
     * number, altitude, speed, bearing, and then the coordinates again. It returns null when there
     * is no GPS location.
     */
    public String formatGpsLocation() {
        StringBuilder lineBuilder = new StringBuilder();
        Location location = gpsLocation;
        if (location != null) {
            lineBuilder.append(location.getProvider());
            lineBuilder.append(",").append(gpsLocation.getTime());
            lineBuilder.append(String.format(",%.6f,%.6f", gpsLocation.getLatitude(), gpsLocation.getLongitude()));
            if (gpsLocation.hasAccuracy()) {
                // %.0f rounds to the nearest whole number, so an accuracy of 4.6 is written as 5.
                lineBuilder.append(String.format(",%.0f", gpsLocation.getAccuracy()));
            } else
                lineBuilder.append(",null");
            if (gpsLocation.hasAltitude()) {
                lineBuilder.append(",").append(gpsLocation.getAltitude());
            } else
                lineBuilder.append(",null");
            if (gpsLocation.hasSpeed()) {
                lineBuilder.append(",").append(gpsLocation.getSpeed());
            } else
                lineBuilder.append(",null");
            // Bearing is written without a hasBearing check. Location.getBearing gives 0.0 when
            // there is no bearing.
            lineBuilder.append(",").append(gpsLocation.getBearing());
            return lineBuilder.append(String.format(",%.6f,%.6f", gpsLocation.getLatitude(),
                    gpsLocation.getLongitude())).toString();
        }
        return null;
    }

    /**
     * Same layout as formatGpsLocation for any fix. location must be non-null because it is
     * dereferenced at once.
     */
    public String formatLocation(Location location) {
        StringBuilder lineBuilder = new StringBuilder();
        lineBuilder.append(location.getProvider());
        lineBuilder.append("," + location.getTime());
        lineBuilder.append(String.format(",%.6f,%.6f", location.getLatitude(), location.getLongitude()));
        if (location.hasAccuracy()) {
            lineBuilder.append(String.format(",%.0f", location.getAccuracy()));
        } else
            lineBuilder.append(",null");
        if (location.hasAltitude()) {
            lineBuilder.append(",").append(location.getAltitude());
        } else
            lineBuilder.append(",null");
        if (location.hasSpeed()) {
            lineBuilder.append(",").append(location.getSpeed());
        } else
            lineBuilder.append(",null");
        lineBuilder.append(",").append(location.getBearing());
        return lineBuilder.append(String.format(",%.6f,%.6f", location.getLatitude(),
                location.getLongitude())).toString();
    }

    /**
     * Shorter layout with no time and no repeated coordinates. Every missing value, bearing
     * included, becomes 0, so the output always has exactly seven columns.
     */
    public String formatLocationCompact(Location location) {
        StringBuilder lineBuilder = new StringBuilder();
        lineBuilder.append(location.getProvider());
        lineBuilder.append(String.format(",%.6f,%.6f", location.getLatitude(), location.getLongitude()));
        if (location.hasAccuracy()) {
            lineBuilder.append(String.format(",%.0f", location.getAccuracy()));
        } else
            lineBuilder.append(",0");
        if (location.hasAltitude()) {
            lineBuilder.append(",").append(location.getAltitude());
        } else
            lineBuilder.append(",0");
        if (location.hasSpeed()) {
            lineBuilder.append(",").append(location.getSpeed());
        } else
            lineBuilder.append(",0");
        if (location.hasBearing()) {
            lineBuilder.append(",").append(location.getBearing());
        } else
            lineBuilder.append(",0");
        return lineBuilder.toString();
    }

    /**
     * Sets every mean to 0 and every count to 0, so the next update starts a fresh average from
     * its first sample. It does not touch stepCount or the log statistics.
     */
    public synchronized void resetStatistics() {
        avgGgaLongitudeDiff = 0.0;
        avgAltitudeDiff = 0.0;
        avgGgaGeoidDiff = 0.0;
        avgRmcSpeedDiff = 0.0;
        avgRmcDiff = 0.0;
        avgRmcAltitudeDiff = 0.0;
        avgSpeedDelta = 0.0;
        avgRmcSpeedDelta = 0.0;
        avgAccuracyDiff = 0.0;

        ggaLongitudeDiffCount = 0;
        altitudeDiffCount = 0;
        ggaGeoidDiffCount = 0;
        rmcSpeedDiffCount = 0;
        rmcDiffCount = 0;
        rmcAltitudeDiffCount = 0;
        speedDeltaCount = 0;
        rmcSpeedDeltaCount = 0;
        accuracyDiffCount = 0;

    }


    public void setGga(GgaSentence gga) { this.gga = gga; }

    /**
     * Stores the caller's list itself. Later changes the caller makes to it show up in the
     * records, which is why toCsvRecord guards its loops.
     */
    public void setGsvList(ArrayList<GsvInfo> gsvList) {
        this.gsvList = gsvList;
    }

    public void setGpgsvList(ArrayList<GsvSentence> gpgsvList) { this.gpgsvList = gpgsvList; }

    public void setGsaList(ArrayList<DopInfo> gsaList) { this.gsaList = gsaList; }

    public void setGsa(GsaSentence gsa) {
        this.gsa = gsa;
    }

    public void setGprmc(RmcSentence gprmc) {
        this.gprmc = gprmc;
    }

    public void setIhps(LocationRecord ihps) { this.ihps = ihps; }

    public void setIhpsReading(IhpsReading ihpsReading) { this.ihpsReading = ihpsReading; }

    public void setCellInfo(CellInfo2 cellInfo) { this.cellInfo = cellInfo; }

    public void setPlmnInfo(EcidInfo plmnInfo) { this.plmnInfo = plmnInfo; }

    public void setExtra(ExtraInfo extra) {
        this.extra = extra;
    }

    public void setReal(RealPosition real) { this.real = real; }

    public void setUser(PositionRecord user) {
        this.user = user;
    }

    public void setVps(VpsResult vps) { this.vps = vps; }

    public void setPdr(GeoFixState pdr) { this.pdr = pdr; }

    public void setGpsMode(int gpsMode) {
        this.gpsMode = gpsMode;
    }

    public void setMovementState(int movementState) {
        this.movementState = movementState;
    }

    public void setFixType(int fixType) { this.fixType = fixType; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public void setSpeed2(double speed2) { this.speed2 = speed2; }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setPdrHeading(double pdrHeading) {
        this.pdrHeading = pdrHeading;
    }

    public void setPdrDistance(double pdrDistance) {
        this.pdrDistance = pdrDistance;
    }

    public void setPdrSpeed(double pdrSpeed) {
        this.pdrSpeed = pdrSpeed;
    }

    public void setGpsLocation(Location gpsLocation) { this.gpsLocation = gpsLocation; }

    public void setNetworkLocation(Location networkLocation) { this.networkLocation = networkLocation; }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * These setters overwrite a mean without touching its count. The next update then weights the
     * given mean by the existing count.
     */
    public void setAvgAltitudeDiff(double avgAltitudeDiff) { this.avgAltitudeDiff = avgAltitudeDiff; }

    public void setAvgGgaLongitudeDiff(double avgGgaLongitudeDiff) { this.avgGgaLongitudeDiff = avgGgaLongitudeDiff; }

    public void setAvgGgaGeoidDiff(double avgGgaGeoidDiff) { this.avgGgaGeoidDiff = avgGgaGeoidDiff; }

    public void setAvgRmcSpeedDiff(double avgRmcSpeedDiff) { this.avgRmcSpeedDiff = avgRmcSpeedDiff; }

    public void setAvgRmcDiff(double avgRmcDiff) { this.avgRmcDiff = avgRmcDiff; }

    public void setAvgRmcSpeedDelta(double avgRmcSpeedDelta) { this.avgRmcSpeedDelta = avgRmcSpeedDelta; }

    public void setAvgSpeedDelta(double avgSpeedDelta) { this.avgSpeedDelta = avgSpeedDelta; }

    public void setAvgAccuracyDiff(double avgAccuracyDiff) { this.avgAccuracyDiff = avgAccuracyDiff; }

    public void setAvgRmcAltitudeDiff(double avgRmcAltitudeDiff) { this.avgRmcAltitudeDiff = avgRmcAltitudeDiff; }

    /**
     * Sets the snapshot that every diff getter and statistics update compares against. A null
     * value makes them all return or record -1.
     */
    public void setPrevious(PositionSnapshot previous) { this.previous = previous; }

    public void setUsedSatellites(int usedSatellites) { this.usedSatellites = usedSatellites; }

    /**
     * Initialized at declaration and separate from plmnInfo. The copy constructor does not copy
     * it, so a copy gets a fresh EcidInfo.
     */
    private EcidInfo ecid = new EcidInfo();
    private int sampleCount;
    private int source;
    private int gpsPriority;
    private boolean vpsOrientation;

    public EcidInfo getEcid() {
        return ecid;
    }

    public void setEcid(EcidInfo ecid) {
        this.ecid = ecid;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setGpsPriority(int gpsPriority) {
        this.gpsPriority = gpsPriority;
    }

    public void setVpsOrientation(boolean vpsOrientation) {
        this.vpsOrientation = vpsOrientation;
    }

    // statistics read back from a simulation log line
    private double avgGgaDiff;
    private double maxGgaDiff;
    private double minGgaDiff;
    private double ggaDistance;
    private double avgGgaSpeed;
    private double maxGgaSpeed;
    private double rmcDistance;
    private double maxRmcDiff;
    private double avgGpsDiff;
    private double maxGpsDiff;
    private double minGpsDiff;
    private double gpsDistance;
    private double avgGpsSpeed;
    private double maxGpsSpeed;
    private double avgGpsAccuracy;
    /**
     * Kept apart from stepCount; resetStepCount and getStepCount do not touch it.
     */
    private int pdrStepCount;

    public void setAvgGgaDiff(double avgGgaDiff) {
        this.avgGgaDiff = avgGgaDiff;
    }

    public void setMaxGgaDiff(double maxGgaDiff) {
        this.maxGgaDiff = maxGgaDiff;
    }

    public void setMinGgaDiff(double minGgaDiff) {
        this.minGgaDiff = minGgaDiff;
    }

    public void setGgaDistance(double ggaDistance) {
        this.ggaDistance = ggaDistance;
    }

    public void setAvgGgaSpeed(double avgGgaSpeed) {
        this.avgGgaSpeed = avgGgaSpeed;
    }

    public void setMaxGgaSpeed(double maxGgaSpeed) {
        this.maxGgaSpeed = maxGgaSpeed;
    }

    public void setRmcDistance(double rmcDistance) {
        this.rmcDistance = rmcDistance;
    }

    public void setMaxRmcDiff(double maxRmcDiff) {
        this.maxRmcDiff = maxRmcDiff;
    }

    public void setAvgGpsDiff(double avgGpsDiff) {
        this.avgGpsDiff = avgGpsDiff;
    }

    public void setMaxGpsDiff(double maxGpsDiff) {
        this.maxGpsDiff = maxGpsDiff;
    }

    public void setMinGpsDiff(double minGpsDiff) {
        this.minGpsDiff = minGpsDiff;
    }

    public void setGpsDistance(double gpsDistance) {
        this.gpsDistance = gpsDistance;
    }

    public void setAvgGpsSpeed(double avgGpsSpeed) {
        this.avgGpsSpeed = avgGpsSpeed;
    }

    public void setMaxGpsSpeed(double maxGpsSpeed) {
        this.maxGpsSpeed = maxGpsSpeed;
    }

    public void setAvgGpsAccuracy(double avgGpsAccuracy) {
        this.avgGpsAccuracy = avgGpsAccuracy;
    }

    public void setPdrStepCount(int pdrStepCount) {
        this.pdrStepCount = pdrStepCount;
    }
}
