/*
 * Fluent builder for a NativeMMParam. Each setter writes one value into the single native object
 * created in the constructor and returns this, so calls chain, and build hands out that same
 * object.
 */
package com.zendafen.libmmengine.data;

import com.zendafen.libmmengine.data.nativedata.NativeMMParam;

public class MMParam {

    /**
     * These are sent to native code as ordinals, so Guide is 0, LogGuide is 1, SimGuide is 2 and
     * ImagineGuide is 3. Reordering or inserting constants changes what the engine receives.
     */
    public enum GuideProcessType {
        Guide,
        LogGuide,
        SimGuide,
        ImagineGuide
    }

    private NativeMMParam m_nativeParam = null;

    public MMParam() {
        m_nativeParam = new NativeMMParam();
    }

    public MMParam setLongitude(double longitude) {
        m_nativeParam.setLongitude(longitude);
        return this;
    }

    public MMParam setLatitude(double latitude) {
        m_nativeParam.setLatitude(latitude);
        return this;
    }

    public MMParam setVehicleStatus(int vehicleStatus) {
        m_nativeParam.setVehicleStatus(vehicleStatus);
        return this;
    }

    public MMParam setMeter(double meter) {
        m_nativeParam.setMeter(meter);
        return this;
    }

    public MMParam setProvider(String provider) {
        m_nativeParam.setProvider(provider);
        return this;
    }

    public MMParam setInOut(int inOut) {
        m_nativeParam.setInOut(inOut);
        return this;
    }

    public MMParam setHeading(int heading) {
        m_nativeParam.setHeading(heading);
        return this;
    }

    public MMParam setGuideProcessType(GuideProcessType guideProcessType) {
        // A null guideProcessType throws here, since ordinal() is called on it.
        m_nativeParam.setGuideProcessType(guideProcessType.ordinal());
        return this;
    }

    public MMParam setMMDist(float mmdist) {
        m_nativeParam.setMMDist(mmdist);
        return this;
    }

    public MMParam setConuntrysideBoard(int conuntrysideBoard) {
        m_nativeParam.setConuntrysideBoard(conuntrysideBoard);
        return this;
    }

    public MMParam setFromStart(boolean bFromStart) {
        m_nativeParam.setFromStart(bFromStart);
        return this;
    }

    public MMParam setBuildingID(String buildingID) {
        m_nativeParam.setBuildingID(buildingID);
        return this;
    }

    public MMParam setFloor(String floor) {
        m_nativeParam.setFloor(floor);
        return this;
    }

    public MMParam setVersion(String version) {
        m_nativeParam.setVersion(version);
        return this;
    }
    /**
     * Returns the live object, not a copy, so setters called after build still change what an
     * earlier caller holds.
     */
    public NativeMMParam build() {
        return m_nativeParam;
    }
}
