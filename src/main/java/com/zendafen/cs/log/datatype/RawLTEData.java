/*
 * Holds one LTE cell reading as plain ints: pci, gci, rsrp, dbm and asu_level. Every field
 * defaults to 0, so a 0 rsrp cannot be told apart from an unset one. The same holds for
 * SignalStrengthGatherer.parseRsrp, which returns 0 when parsing fails.
 */
package com.zendafen.cs.log.datatype;

public class RawLTEData {
    private int pci;
    private int gci;
    private int rsrp;
    private int dbm;
    private int asu_level;

    public int getAsu_level() {
        return asu_level;
    }

    public int getDbm() {
        return dbm;
    }

    public int getGci() {
        return gci;
    }

    public int getPci() {
        return pci;
    }

    public int getRsrp() {
        return rsrp;
    }

    public void setAsu_level(int asu_level) {
        this.asu_level = asu_level;
    }

    public void setDbm(int dbm) {
        this.dbm = dbm;
    }

    public void setGci(int gci) {
        this.gci = gci;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }
}
