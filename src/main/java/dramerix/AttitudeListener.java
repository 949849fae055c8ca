/*
 * Single callback that receives pitch, roll and yaw together as doubles.
 */
package dramerix;

public interface AttitudeListener {
    void onAttitudeChanged(double pitch, double roll, double yaw);
}
