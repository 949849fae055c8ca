/*
 * Double-precision counterpart of Point3D, with the same in-place arithmetic, x-z bearings
 * computed in float, and a ground distance that scales x by 1.1 and z by 0.9.
 */
package com.teldetix.common;

public class Point3D_WGS
{
    public double x;
    public double y;
    public double z;

    public Point3D_WGS(){
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public Point3D_WGS(double x1, double y1, double z1){
        x = x1;
        y = y1;
        z = z1;
    }


    public Point3D_WGS(double[] xyz){
        x = xyz[0];
        y = xyz[1];
        z = xyz[2];
    }

    public void add(Point3D_WGS p)
    {
        x += p.x;
        y += p.y;
        z += p.z;
    }

    public void sub(Point3D_WGS p)
    {
        x -= p.x;
        y -= p.y;
        z -= p.z;
    }

    public void multiRate(double rate)
    {
        x *= rate;
        y *= rate;
        z *= rate;
    }

    public void copyFrom(Point3D_WGS p)
    {
        x = p.x;
        y = p.y;
        z = p.z;
    }

    public void multiRealWorldValue()
    {
        x *= 1.1f;
        z *= 0.9f;
    }

    /**
     * Static helper that returns the scaled x and z pair as floats; getDistance relies on it.
     */
    static public float[] multiRealWorldValue(float x, float z)
    {
        float[] value = {1.1f*x, 0.9f*z};
        return value;
    }


    /**
     * Differences are narrowed to float before atan2; the bearing lies in [0, 360), with 0 along
     * +z and 90 along +x.
     */
    public float getAngleTo(double x2, double z2)
    {
        float dx = (float)(x2 - x);
        float dz = (float)(z2 - z);

        float degree = (float)((360.0 - (Math.toDegrees(Math.atan2(dz,dx)) - 90.0)) % 360.0);
        return degree;
    }

    public float getAngleFrom(double x2, double z2)
    {
        float dx = (float)(x - x2);
        float dz = (float)(z - z2);

        float degree = (float)((360.0 - (Math.toDegrees(Math.atan2(dz,dx)) - 90.0)) % 360.0);
        return degree;
    }

    /**
     * Ground-plane distance after scaling dx by 1.1 and dz by 0.9, ignoring y. Example: dx 10 and
     * dz 10 become 11 and 9, giving √202 ≈ 14.21.
     */
    public float getDistance(double x2, double z2)
    {
        float dx = (float)(x - x2);
        float dz = (float)(z - z2);
        float[] value = multiRealWorldValue(dx, dz);
        float distance = (float)Math.sqrt((value[0]*value[0]+value[1]*value[1]));
        return distance;
    }

}
