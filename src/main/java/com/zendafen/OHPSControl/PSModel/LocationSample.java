/*
 * Holds one mutable location sample: a timestamp, latitude, speed, heading and altitude, the hdop
 * and vdop quality figures, several integer counters and three strings. Each field is read and
 * written through its own getter and setter. No setter checks or converts its value, so ranges and
 * units are whatever callers store. The copy constructor lets a caller take a separate snapshot
 * before changing the original.
 */
package com.zendafen.OHPSControl.PSModel;

public class LocationSample {

    /**
     * Starts at 0 and changes only through setTimestamp; nothing in this class interprets its
     * unit.
     */
    private long timestamp;
    private String tag;
    private double latitude;
    private double speed;
    private double heading;
    private double altitude;
    private String source;
    private int mode;
    private int count;
    private int index;
    private int sequence;
    private int visible;
    private int sampleCount;
    private int quality;
    /**
     * hdop and vdop are only stored and returned here, never computed.
     */
    private double hdop;
    private double vdop;
    private String description;


    /**
     * Puts every field in a known empty state: numbers at zero and the tag, source and description
     * strings at null. Getters on a fresh sample therefore return 0 or null, and callers must
     * check the strings before use.
     */
    public LocationSample() {
        this.timestamp = 0;
        this.tag = null;
        this.latitude = 0;
        this.speed = 0;
        this.heading = 0;
        this.altitude = 0;
        this.source = null;
        this.mode = 0;
        this.count = 0;
        this.index = 0;
        this.sequence = 0;
        this.visible = 0;
        this.sampleCount = 0;
        this.quality = 0;
        this.hdop = 0;
        this.vdop = 0;
        this.description = null;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCount() {
        return count;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public double getHdop() {
        return hdop;
    }

    public double getVdop() {
        return vdop;
    }

    public int getIndex() {
        return index;
    }

    public String getSource() {
        return source;
    }

    public int getMode() {
        return mode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getSpeed() {
        return speed;
    }

    public int getQuality() {
        return quality;
    }

    public int getVisible() {
        return visible;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getDescription() {
        return description;
    }

    public double getHeading() {
        return heading;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVdop(double vdop) {
        this.vdop = vdop;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Copies all seventeen fields one by one. The strings are shared, which is harmless because
     * String is immutable, and every other field is a primitive, so later setter calls on either
     * object do not affect the other. pos must not be null, or the first read throws
     * NullPointerException. A field added to the class must also be added here, or copies will
     * hold its default value.
     */
    public LocationSample(LocationSample pos){
        this.timestamp = pos.timestamp;
        this.tag = pos.tag;
        this.latitude = pos.latitude;
        this.speed = pos.speed;
        this.heading = pos.heading;
        this.altitude = pos.altitude;
        this.source = pos.source;
        this.mode = pos.mode;
        this.count = pos.count;
        this.index = pos.index;
        this.sequence = pos.sequence;
        this.visible = pos.visible;
        this.sampleCount = pos.sampleCount;
        this.quality = pos.quality;
        this.hdop = pos.hdop;
        this.vdop = pos.vdop;
        this.description = pos.description;
    }
}
