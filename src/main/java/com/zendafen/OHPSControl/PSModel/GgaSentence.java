/*
 * Holds the fields of one GGA sentence, plus a long time, the sentence's UTC time and a
 * differential age. Objects are filled through setters, the full constructor or copying. The
 * latitude-direction, altitude-unit and separation-unit setters turn a missing value into the text
 * "null" via isMissing, while the constructors and the other setters store values unchanged.
 * toString gives, in the same order, the columns that follow GPGGA and time in getSentenceFormat.
 */
package com.zendafen.OHPSControl.PSModel;

public class GgaSentence implements Cloneable{
    private long time;
    private double latitude;
    private String latitudeDirection;
    private double longitude;
    private String longitudeDirection;
    private double altitude;
    private int satelliteCount;
    private String altitudeUnit;
    private double differentialAge;
    private String separationUnit;
    private float hdop;
    private float geoidSeparation;
    private int positionFix;
    private double utcTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return  (GgaSentence) o;
    }

    /**
     * Leaves directions and units null and utcTime at its default zero; toString still prints such
     * a null as "null", the same text the normalizing setters store.
     */
    public GgaSentence() {
        time = 0;
        latitude = 0;
        latitudeDirection = null;
        longitude = 0;
        longitudeDirection = null;
        altitude = 0;
        altitudeUnit = null;
        satelliteCount = 0;
        differentialAge = 0;
        separationUnit = null;
        hdop = 0;
        geoidSeparation = 0;
        positionFix = 0;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The sentence's own UTC time field (hhmmss.ss), beside the receive time. */
    public void setUtcTime(double utcTime) {
        this.utcTime = utcTime;
    }

    public double getAltitude(){
        return this.altitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A null, empty or "null" direction is stored as "null", so after this call
     * getLatitudeDirection returns that text rather than null or an empty string.
     */
    public void setLatitudeDirection(String latitudeDirection) {
        if(isMissing(latitudeDirection)){
            this.latitudeDirection = "null";
        } else {
            this.latitudeDirection = latitudeDirection;
        }
    }

    public void setDifferentialAge(double differentialAge) {
        this.differentialAge = differentialAge;
    }

    public float getGeoidSeparation() {
        return geoidSeparation;
    }

    public float getHdop() {
        return hdop;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public String getLatitudeDirection() {
        return latitudeDirection;
    }

    public int getPositionFix() {
        return positionFix;
    }

    public String getSeparationUnit() {
        return separationUnit;
    }

    public long getTime() {
        return time;
    }

    public double getDifferentialAge() {
        return differentialAge;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    /**
     * Gives five values only: latitude, longitude, satellite count, HDOP and altitude, without
     * directions, units or fix quality.
     */
    public String getSummary(){
        return String.valueOf(this.latitude) + "," +
                String.valueOf(this.longitude) + "," +
                String.valueOf(this.satelliteCount) + "," +
                String.valueOf(this.hdop) + "," +
                String.valueOf(this.altitude);

    }

    /**
     * time, utcTime and differentialAge are left out, and a null String field prints as "null"
     * through String.valueOf.
     */
    @Override
    public String toString() {

        return String.valueOf(this.latitude) +"," +
                String.valueOf(this.latitudeDirection) + "," +
                String.valueOf(this.longitude) + "," +
                String.valueOf(this.longitudeDirection) + "," +
                String.valueOf(this.positionFix) + "," +
                String.valueOf(this.satelliteCount) + "," +
                String.valueOf(this.hdop) + "," +
                String.valueOf(this.altitude) + "," +
                String.valueOf(this.altitudeUnit) + "," +
                String.valueOf(this.geoidSeparation) + "," +
                String.valueOf(this.separationUnit);
    }

    /**
     * Writes the same field as setAltitude; getAltitude and getAltitudeValue both read it.
     */
    public void setAltitudeValue(double altitude) {
        this.altitude = altitude;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    /**
     * Unlike the latitude setter, this keeps null or empty input as given.
     */
    public void setLongitudeDirection(String longitudeDirection) {
        this.longitudeDirection = longitudeDirection;
    }

    public String getLongitudeDirection() {
        return longitudeDirection;
    }

    public void setPositionFix(int positionFix) {
        this.positionFix = positionFix;
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public String getAltitudeUnit() {
        return altitudeUnit;
    }

    public void setSeparationUnit(String separationUnit) {
        if(isMissing(separationUnit)){
            this.separationUnit = "null";
        } else {
            this.separationUnit = separationUnit;
        }
    }

    public void setGeoidSeparation(float geoidSeparation) {
        this.geoidSeparation = geoidSeparation;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Names thirteen columns, and in this header the GS column is where toString places
     * geoidSeparation.
     */
    public static String getSentenceFormat(){
        return "GPGGA,time,latitude,NSIndicator,longitude,EWIndicator,PosFix,UsedSatelitesCnt,HDOP,Altitude,AltitudeUnit,GS,SeperationUnit";
    }

    public void setAltitudeUnit(String altitudeUnit) {
        if(isMissing(altitudeUnit)){
            this.altitudeUnit = "null";
        } else {
            this.altitudeUnit = altitudeUnit;
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * True for null, an empty string or the literal text "null"; any other string, even one of
     * blank spaces, counts as present.
     */
    public boolean isMissing(String str){
        if( str == null ) {
            return true;
        }

        if(str.equals(null) ){
            return true;
        }

        if(str.equals("")){
            return true;
        }
        if(str.equals("null")){
            return true;
        }
        return false;
    }

    public double getAltitudeValue() {
        return this.altitude;
    }

    /**
     * Copies every field, including utcTime and differentialAge, which the full constructor does
     * not take.
     */
    public GgaSentence(GgaSentence gga){
        time = gga.time;
        utcTime = gga.utcTime;
        differentialAge = gga.differentialAge;
        latitudeDirection = gga.latitudeDirection;
        longitude = gga.longitude;
        latitude = gga.latitude;
        longitudeDirection = gga.longitudeDirection;
        positionFix = gga.positionFix;
        hdop = gga.hdop;

        altitude = gga.altitude;
        altitudeUnit = gga.altitudeUnit;

        satelliteCount = gga.satelliteCount;

        geoidSeparation = gga.geoidSeparation;
        separationUnit = gga.separationUnit;
    }

    /**
     * Stores each argument as given, skipping the setters' "null" normalization; utcTime and
     * differentialAge stay zero.
     */
    public GgaSentence(long time,
                   double latitude,
                   String latitudeDirection,
                   double longitude,
                   String longitudeDirection,
                   int positionFix,
                   int satelliteCount,
                   float hdop,
                   double altitude,
                   String altitudeUnit,
                   float geoidSeparation,
                   String separationUnit) {

        this.time = time;
        this.latitude = latitude;
        this.latitudeDirection = latitudeDirection;
        this.longitude = longitude;
        this.longitudeDirection = longitudeDirection;
        this.positionFix = positionFix;
        this.satelliteCount = satelliteCount;
        this.hdop = hdop;
        this.altitude = altitude;
        this.altitudeUnit = altitudeUnit;
        this.geoidSeparation = geoidSeparation;
        this.separationUnit = separationUnit;
    }
}
