/*
 * Keeps an ordered list of 2D vertices along with an origin and a selected number. Callers append
 * vertices with addVertex and read them back by list position, from 0 to getVertexCount() - 1.
 * Each vertex also carries its own caller-supplied index, which need not match its position. The
 * origin and selection are only stored and returned, never applied to the vertices.
 */
package com.zendafen.OHPSControl.omm.util;

import java.util.ArrayList;

public class PolyLine {

    double originX = 0;
    double originY = 0;
    private class Vertex{
        int index;
        double x;
        double y;

        public int getIndex() {
            return index;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setY(double y) {
            this.y = y;
        }

        public void setX(double x) {
            this.x = x;
        }
    }

    /**
     * Keeps insertion order; nothing here removes or replaces an entry.
     */
    ArrayList<PolyLine.Vertex> vertices = new ArrayList<>();

    int selectedIndex = 0;

    public PolyLine(){}

    public void setOriginX(double x)
    {
        originX = x;
    }
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public double getOriginX()
    {
        return originX;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
    /**
     * Always appends, even when the index is already used; e.g. addVertex(7, 1, 2) on an empty
     * line lands at position 0, and getVertexIndex(0) returns 7.
     */
    public void addVertex(int index, double x, double y)
    {
        PolyLine.Vertex vertex = new PolyLine.Vertex();
        vertex.setIndex(index);
        vertex.setX(x);
        vertex.setY(y);
        vertices.add(vertex);
    }

    public void setOriginY(double y)
    {
        originY = y;
    }

    /**
     * idx is a list position, not the stored index; outside 0..count-1 the list throws
     * IndexOutOfBoundsException.
     */
    public double getVertexY(int idx)
    {
        return vertices.get(idx).getY();
    }

    public double getOriginY()
    {
        return originY;
    }

    public double getVertexX(int idx)
    {
        return vertices.get(idx).getX();
    }

    public int getVertexCount()
    {

        return vertices.size();
    }

    public int getVertexIndex(int idx)
    {
        return vertices.get(idx).getIndex();
    }
}
