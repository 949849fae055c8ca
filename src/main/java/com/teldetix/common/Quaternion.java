/*
 * Holds a rotation quaternion as four public components and converts between it and yaw, roll and
 * pitch given in degrees. QuaternionFromAngles writes the components into this object, normalizes
 * them and returns a copy. AnglesFromQuaternion reads only the array it is given and leaves the
 * fields alone.
 */
package com.teldetix.common;

public class Quaternion {
    public float qx, qy, qz, qw;

    /**
     * Returns the squared length, not its square root; normalize takes the root itself.
     */
    public float norm(){
        return qw*qw + qx*qx + qy*qy + qz*qz;
    }

    public void normalize(){
        // A zero quaternion makes this factor infinite and turns every component into NaN.
        float n = (float) (1.0/Math.sqrt(norm()));
        qx = n * qx;
        qy = n * qy;
        qz = n * qz;
        qw = n * qw;
    }

    /**
     * Works on half angles in degrees. All three zero give (0, 0, 0, 1), and yaw 90 alone gives qx
     * = qw ≈ 0.7071 with qy = qz = 0. The returned array is ordered x, y, z, w, the order
     * AnglesFromQuaternion reads.
     */
    public float[] QuaternionFromAngles(float yaw, float roll, float pitch){
        // Abbreviations for the various angular functions
        double sinPitch = Math.sin(Math.toRadians(pitch * 0.5f));
        double cosPitch = Math.cos(Math.toRadians(pitch * 0.5f));
        double sinRoll = Math.sin(Math.toRadians(roll * 0.5f));
        double cosRoll = Math.cos(Math.toRadians(roll * 0.5f));
        double sinYaw = Math.sin(Math.toRadians(yaw * 0.5f));
        double cosYaw = Math.cos(Math.toRadians(yaw * 0.5f));

        double crcp, srsp, crsp, srcp;

        crcp = cosRoll * cosPitch;
        srsp = sinRoll * sinPitch;
        crsp = cosRoll * sinPitch;
        srcp = sinRoll * cosPitch;

        qx = (float) (crcp * sinYaw + srsp * cosYaw);
        qy = (float) (srcp * cosYaw + crsp * sinYaw);
        qz = (float) (crsp * cosYaw - srcp * sinYaw);
        qw = (float) (crcp * cosYaw - srsp * sinYaw);
        this.normalize();
        return new float[]{qx, qy, qz, qw};
    }

    /**
     * Expects {x, y, z, w} and returns degrees ordered yaw, pitch, roll, unlike the yaw, roll,
     * pitch argument order above. The sum of squares is kept as unit, so an input that is not
     * normalized still gives the same angles.
     */
    public float[] AnglesFromQuaternion(float[] quaternion){
        float[] EulerAngles = new float[3];
        float yaw, roll, pitch;
        float test, unit;
        float qx, qy, qz, qw;
        qx = quaternion[0];
        qy = quaternion[1];
        qz = quaternion[2];
        qw = quaternion[3];

        /* Euler Angle from Quaternion */
        float sqw = qw * qw;
        float sqx = qx * qx;
        float sqy = qy * qy;
        float sqz = qz * qz;
        unit = sqx + sqy + sqz + sqw;
        test = qx * qy + qz * qw;
        // Within about 0.1 percent of either pole, roll is pinned to ±90 degrees, yaw to 0, and
        // the whole turn goes into pitch.
        if (test > unit * 0.499) { // singularity at north pole
            pitch = 2.0f * (float) Math.atan2(qx, qw);
            roll = (float) Math.PI * 0.5f;
            yaw = 0.0f;
        } else if (test < unit * -0.499) { // singularity at south pole
            pitch = -2.0f * (float) Math.atan2(qx, qw);
            roll = (float) Math.PI * -0.5f;
            yaw = 0.0f;
        } else {
            // Worked case: (0.7071, 0, 0, 0.7071) gives test 0, so pitch and roll are 0 and yaw is
            // atan2(1, 0), 90 degrees, matching the yaw 90 input to QuaternionFromAngles above.
            pitch = (float) Math.atan2(2.0f * qy * qw - 2.0f * qx * qz, sqx - sqy - sqz + sqw);
            roll = (float) Math.asin(2.0f * test / unit);
            yaw = (float) Math.atan2(2.0f * qx * qw - 2.0f * qy * qz, -sqx + sqy - sqz + sqw);
        }
        EulerAngles[0] = (float) Math.toDegrees(yaw);
        EulerAngles[1] = (float) Math.toDegrees(pitch);
        EulerAngles[2] = (float) Math.toDegrees(roll);
        return EulerAngles;
    }

}
