/*
 * Holds the x, y and z coordinates of a point; there are no setters, so values come from a
 * constructor or from code in the same package.
 */
package com.zendafen.OHPSControl.omm.util;

public class Point3D {

    double x;
    double y;
    double z;

    public Point3D(){}

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() { return z; }

    /**
     * This form puts the point on the z = 0 plane.
     */
    public Point3D(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    public Point3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
