/*
 * Public fields only: a link id and indexes, an x/y/u triple, a distance and two short degree
 * values.
 */
package com.zendafen.lbsplatform.rg;

public class MM_INFO {
    public int nLinkID;
    public int nLinkIndex;
    public int nLinkInPtIdx;

    public double x;
    public double y;
    public double u;
    public int nDist;

    public short degree;
    public short linkDegree;
}
