/*
 * Holds periodic sensor data as two string lists, accelerations and rotations. Both are null until
 * set and are stored by reference.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class RawPeriodData {
    List<String> accelerations;
    List<String> rotations;

    public List<String> getAccelerations() {
        return accelerations;
    }

    public List<String> getRotations() {
        return rotations;
    }

    public void setAccelerations(List<String> accelerations) {
        this.accelerations = accelerations;
    }

    public void setRotations(List<String> rotations) {
        this.rotations = rotations;
    }
}
