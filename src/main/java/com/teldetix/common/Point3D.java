/*
 * Mutable float point whose x and z form the ground plane: the arithmetic methods change it in
 * place, multiRealWorldValue scales x by 1.1 and z by 0.9, and the angle methods give a
 * compass-style bearing in that plane.
 */
package com.teldetix.common;

public class Point3D
{
    public float x;
    public float y;
    public float z;

    public Point3D(){
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public Point3D(float x1, float y1, float z1){
        x = x1;
        y = y1;
        z = z1;
    }


    public Point3D(float[] xyz){
        x = xyz[0];
        y = xyz[1];
        z = xyz[2];
    }

    public void add(Point3D p)
    {
        x += p.x;
        y += p.y;
        z += p.z;
    }

    public void sub(Point3D p)
    {
        x -= p.x;
        y -= p.y;
        z -= p.z;
    }

    public void multiRate(float rate)
    {
        x *= rate;
        y *= rate;
        z *= rate;
    }

    public void copyFrom(Point3D p)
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

    static public float[] multiRealWorldValue(float x, float z)
    {
        float[] value = {1.1f*x, 0.9f*z};
        return value;
    }


    /**
     * Bearing from this point to (x2, z2) in [0, 360), with 0 along +z and 90 along +x;
     * getAngleFrom reverses the direction, so its result differs by 180.
     */
    public float getAngleTo(float x2, float z2)
    {
        float dx = x2 - x;
        float dz = z2 - z;

        float degree = (360.0f - ((float)Math.toDegrees(Math.atan2(dz,dx)) - 90.0f)) % 360.0f;
        return degree;
    }

    public float getAngleFrom(float x2, float z2)
    {
        float dx = x - x2;
        float dz = z - z2;

        float degree = (360.0f - ((float)Math.toDegrees(Math.atan2(dz,dx)) - 90.0f)) % 360.0f;
        return degree;
    }

}
