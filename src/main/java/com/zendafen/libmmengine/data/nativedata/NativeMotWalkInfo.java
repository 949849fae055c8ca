/*
 * Holds three walking-related values under NativeMotWalkInfo's base type: a road name, its length
 * count as a short, and a long length. All start at 0 or null, and the name count is not updated
 * when the name is set.
 */
package com.zendafen.libmmengine.data.nativedata;


public class NativeMotWalkInfo extends NativeMotInfo {

    private short longestRoadNameLength;
    private String longestRoadName;
    private long longestRoadLength;

    public short getLongestRoadNameLength() {
        return longestRoadNameLength;
    }
    public void setLongestRoadNameLength(short longestRoadNameLength) {
        this.longestRoadNameLength = longestRoadNameLength;
    }
    public String getLongestRoadName() {
        return longestRoadName;
    }
    public void setLongestRoadName(String longestRoadName) {
        this.longestRoadName = longestRoadName;
    }
    public long getLongestRoadLength() {
        return longestRoadLength;
    }
    public void setLongestRoadLength(long longestRoadLength) {
        this.longestRoadLength = longestRoadLength;
    }
}
