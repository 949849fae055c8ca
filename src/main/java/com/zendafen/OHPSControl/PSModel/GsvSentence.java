/*
 * Holds one satellite's entry from a GSV sentence (number, elevation, azimuth and SNR), together
 * with the sentence count, sentence number and satellite total of the group it came from, and a
 * time. Every field is an int or a long and starts at zero, so clone and the copy constructor give
 * independent copies.
 */
package com.zendafen.OHPSControl.PSModel;

public class GsvSentence implements Cloneable{
    private long time;
    private int totalSentenceCount;
    private int sentenceNumber;
    private int totalSv;
    private int satelliteNumber;
    private int elevation;
    private int azimuth;
    private int snr;

    /**
     * Because the class implements Cloneable, super.clone succeeds, but the declared
     * CloneNotSupportedException still forces callers to catch or declare it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return  (GsvSentence) o;
    }

    public GsvSentence() {
        time = 0;
        totalSentenceCount = 0;
        sentenceNumber = 0;
        totalSv = 0;
        satelliteNumber = 0;
        elevation = 0;
        azimuth = 0;
        snr = 0;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public void setSentenceNumber(int sentenceNumber) {
        this.sentenceNumber = sentenceNumber;
    }

    public int getSentenceNumber() {
        return this.sentenceNumber;
    }

    public void setTotalSentenceCount(int totalSentenceCount) {
        this.totalSentenceCount = totalSentenceCount;
    }

    public long getTime(){
        return time;
    }

    public int getTotalSentenceCount(){
        return totalSentenceCount;
    }

    public int getTotalSv() {
        return totalSv;
    }

    /**
     * Prints seven values in the order of getSentenceFormat's columns after GPGSV and time; time
     * is not printed.
     */
    @Override
    public String toString() {
        return String.valueOf(totalSentenceCount)+","+
                String.valueOf(sentenceNumber)+","+
                String.valueOf(totalSv)+","+
                String.valueOf(satelliteNumber)+","+
                String.valueOf(elevation)+","+
                String.valueOf(azimuth)+","+
                String.valueOf(snr);
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public int getElevation() {
        return elevation;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSnr(int snr) {
        this.snr = snr;
    }

    public int getSnr() {
        return this.snr;
    }

    public void setTotalSv(int totalSv) {
        this.totalSv = totalSv;
    }

    /**
     * Names nine columns, and the one called degree is where toString places elevation.
     */
    public static String getSentenceFormat(){
        return "GPGSV,time,total_sentence_num,sentence_num,total_sv,satellite_num,degree,azimuth,snr";
    }

    /**
     * Copies all eight fields one by one, with the same result as clone but without its checked
     * exception.
     */
    public GsvSentence(GsvSentence gsv){
        time = gsv.time;
        totalSentenceCount = gsv.totalSentenceCount;
        sentenceNumber = gsv.sentenceNumber;
        totalSv = gsv.totalSv;
        satelliteNumber = gsv.satelliteNumber;
        elevation = gsv.elevation;
        azimuth = gsv.azimuth;
        snr = gsv.snr;
    }

}
