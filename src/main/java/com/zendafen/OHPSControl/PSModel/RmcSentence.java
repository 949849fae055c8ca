/*
 * Holds one RMC sentence: status, position with directions, speed and course over ground and an
 * int date, plus the two times the class comment describes. Values arrive through setters, the
 * full constructor or copying, and every setter and constructor stores strings as given. toString
 * and getSpeedAndCourse format the values as comma-separated text, and getSentenceFormat gives the
 * matching header.
 */
package com.zendafen.OHPSControl.PSModel;

/**
 * Holds two separate times: timestamp (long), set only through setTimestamp or copying, and time (double),
 * set by setTime or the constructor.
 */
public class RmcSentence implements Cloneable{
    private long timestamp;
    private double time;
    private String status;
    private double latitude;
    private String latitudeDirection;
    private double longitude;
    private String longitudeDirection;
    private double speedOverGround;
    private double courseOverGround;
    /**
     * Kept as a plain int; no method here splits it into parts.
     */
    private int date;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return  (RmcSentence) o;
    }

    /**
     * Starts with status "V" rather than null, with both directions null and both times and the
     * date at zero.
     */
    public RmcSentence() {
        time = 0;
        status = "V";
        latitude = 0;
        latitudeDirection = null;
        longitude = 0;
        longitudeDirection = null;
        speedOverGround = 0;
        courseOverGround = 0;
        date = 0;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeDirection(String latitudeDirection) {
        this.latitudeDirection = latitudeDirection;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public String getLatitudeDirection() {
        return latitudeDirection;
    }

    public double getSpeedOverGround() {
        return speedOverGround;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getTime() {
        return time;
    }

    public int getDate() {
        return date;
    }

    /**
     * Gives just speed then course; for speed 12.5 and course 84.4 it returns "12.5,84.4".
     */
    public String getSpeedAndCourse(){
        return String.valueOf(speedOverGround) + "," +
                String.valueOf(courseOverGround);
    }

    /**
     * Prints eight values in the order of getSentenceFormat's columns after GPRMC and time;
     * neither time nor timestamp is printed, and a null direction prints as "null".
     */
    @Override
    public String toString() {
        return String.valueOf(status) + "," +
                String.valueOf(latitude) + "," +
                String.valueOf(latitudeDirection) + "," +
                String.valueOf(longitude) + "," +
                String.valueOf(longitudeDirection) + "," +
                String.valueOf(speedOverGround) + "," +
                String.valueOf(courseOverGround) + "," +
                String.valueOf(date);
    }

    public void setCourseOverGround(double courseOverGround) {
        this.courseOverGround = courseOverGround;
    }

    public void setLongitudeDirection(String longitudeDirection) {
        this.longitudeDirection = longitudeDirection;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public double getCourseOverGround() {
        return courseOverGround;
    }

    public String getLongitudeDirection() {
        return longitudeDirection;
    }

    public void setSpeedOverGround(double speedOverGround) {
        this.speedOverGround = speedOverGround;
    }

    public static String getSentenceFormat(){
        return "GPRMC,time,Status,Latitude,NSIndicator,Longitude,EWIndicator,SpeedOverGround,CourseOverGround,UTCDate";
    }

    /**
     * True for null, an empty string or the literal text "null"; no setter or constructor here
     * calls it.
     */
    public boolean isMissing(String str){
        if(str == null){
            return true;
        }
        if(str.equals("null")){
            return true;
        }
        if(str.equals("")){
            return true;
        }
        if(str.equals(null)){
            return true;
        }
        return false;
    }

    /**
     * Copies both times, so unlike the full constructor a copy keeps the source's timestamp.
     */
    public RmcSentence(RmcSentence rmc){
        timestamp = rmc.timestamp;
        time = rmc.time;
        status = rmc.status;
        latitude = rmc.latitude;
        latitudeDirection = rmc.latitudeDirection;
        longitude = rmc.longitude;
        longitudeDirection = rmc.longitudeDirection;
        speedOverGround = rmc.speedOverGround;
        courseOverGround = rmc.courseOverGround;
        date = rmc.date;
    }

    /**
     * The long time widens into the double time field, so 123519 becomes 123519.0 and a fractional
     * time needs setTime(double). timestamp stays zero.
     */
    public RmcSentence(long time,
                   String status,
                   double latitude,
                   String latitudeDirection,
                   double longitude,
                   String longitudeDirection,
                   double speedOverGround,
                   double courseOverGround,
                   int date) {
        this.time = time;

        this.status = status;
        this.latitude = latitude;
        this.latitudeDirection = latitudeDirection;
        this.longitude = longitude;
        this.longitudeDirection = longitudeDirection;
        this.speedOverGround = speedOverGround;
        this.courseOverGround = courseOverGround;
        this.date = date;
    }
}
