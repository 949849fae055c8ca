/*
 * Holds one satellite entry from a GSV sentence together with that sentence's numbering, plus a
 * time. The numbering is total sentences, this sentence's index and total satellites, followed by
 * the satellite number, degree, azimuth and SNR. csvHeader() names nine columns starting with
 * GNGSV and time, while toString() yields the seven data values without the tag or time, so a
 * writer must prepend those two. Every field is a primitive, so clone() and the copy constructor
 * both give fully independent copies.
 */
package com.zendafen.OHPSControl.PSModel;

public class GsvInfo implements Cloneable {
    private long time;
    private int totalSentenceNum;
    private int sentenceNum;
    private int totalSv;
    private int satelliteNum;
    private int degree;
    private int azimuth;
    private int snr;

    /**
     * Every field starts at 0, so an entry whose values were never set prints as seven zeros.
     */
    public GsvInfo(){
        this.time = 0;
        this.totalSentenceNum = 0;
        this.sentenceNum = 0;
        this.totalSv = 0;
        this.satelliteNum = 0;
        this.degree = 0;
        this.azimuth = 0;
        this.snr = 0;
    }

    public Object clone() throws CloneNotSupportedException {
        return (GsvInfo)super.clone();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setSatelliteNum(int satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public void setSentenceNum(int sentenceNum) {
        this.sentenceNum = sentenceNum;
    }

    public int getSentenceNum() {
        return sentenceNum;
    }

    public void setTotalSentenceNum(int totalSentenceNum) {
        this.totalSentenceNum = totalSentenceNum;
    }

    public long getTime() {
        return time;
    }

    public int getTotalSentenceNum() {
        return totalSentenceNum;
    }

    public int getTotalSv() {
        return totalSv;
    }

    public void setSnr(int snr) {
        this.snr = snr;
    }

    public void setTotalSv(int totalSv) {
        this.totalSv = totalSv;
    }

    public void setAzimuth(int azimuth) {
        this.azimuth = azimuth;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public int getDegree() {
        return degree;
    }

    public int getSatelliteNum() {
        return satelliteNum;
    }

    public int getSnr() {
        return snr;
    }

    /**
     * Fields are printed in header order after the tag and time. e.g. sentence 1 of 3, 11
     * satellites, satellite 5 at degree 40, azimuth 120 and SNR 35 print as "3,1,11,5,40,120,35".
     */
    public String toString(){
        return  this.totalSentenceNum + "," +
                this.sentenceNum + "," +
                this.totalSv + "," +
                this.satelliteNum + "," +
                this.degree + "," +
                this.azimuth + "," +
                this.snr;
    }

    public static String csvHeader() {
        // The order of these column names must match toString(), after the leading tag and time
        // columns.
        return "GNGSV" + "," + "time" + "," + "total_sentence_num" + "," + "sentence_num" + "," + "total_sv" + "," + "satellite_num" + "," + "degree" + "," + "azimuth" + "," + "snr";
    }

    /**
     * Copies all eight fields, giving the same result as clone() without the checked exception.
     */
    public GsvInfo(GsvInfo gsvInfo){
        this.time = gsvInfo.time;
        this.totalSentenceNum = gsvInfo.totalSentenceNum;
        this.sentenceNum = gsvInfo.sentenceNum;
        this.totalSv = gsvInfo.totalSv;
        this.satelliteNum = gsvInfo.satelliteNum;
        this.degree = gsvInfo.degree;
        this.azimuth = gsvInfo.azimuth;
        this.snr = gsvInfo.snr;
    }
}
