/*
 * Holds one step event: link ID, phone state, distance, heading, turn, the ihps and ihpsMM
 * strings, and a list of magnetic entries. The fields are package-private, so code in this package
 * can set them without the setters.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class RawStepEventData {

    int linkID;
    int phonestate;
    int distance;
    int heading;
    int turn;
    String ihps;
    String ihpsMM;
    /**
     * setMags keeps the caller's list itself, so later edits to it are visible through getMags.
     * The list is null until set.
     */
    List<String> mags;

    public int getDistance() {
        return distance;
    }

    public int getHeading() {
        return heading;
    }

    public String getIhps() {
        return ihps;
    }

    public String getIhpsMM() {
        return ihpsMM;
    }

    public int getLinkID() {
        return linkID;
    }

    public List<String> getMags() {
        return mags;
    }

    public int getPhonestate() {
        return phonestate;
    }

    public int getTurn() {
        return turn;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setIhps(String ihps) {
        this.ihps = ihps;
    }

    public void setIhpsMM(String ihpsMM) {
        this.ihpsMM = ihpsMM;
    }

    public void setLinkID(int linkID) {
        this.linkID = linkID;
    }

    public void setMags(List<String> mags) {
        this.mags = mags;
    }

    public void setPhonestate(int phonestate) {
        this.phonestate = phonestate;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }
}
