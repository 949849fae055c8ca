/*
 * An ArrayList of CpsHistoryEntry bounded at ten elements: both add overrides first insert through
 * the parent, then drop the element at index 0 once the size passes MAX_SIZE.
 */
package com.zendafen.OHPSControl.CPS;

import java.util.ArrayList;

public class CpsHistoryList extends ArrayList<CpsHistoryEntry> {

    private static final long serialVersionUID = 7136751918586337553L;
    private static final int MAX_SIZE = 10;
    private final String historyName;

    public CpsHistoryList() {
        this.historyName = "CPSHistory";
    }

    @Override
    public void add(int index, CpsHistoryEntry element) {
        // Trimming always removes index 0, so calling add(0, e) on a full list of 10 grows it to
        // 11 and then removes e itself.
        super.add(index, element);
        if (this.size() > MAX_SIZE) {
            this.remove(0);
        }
    }

    @Override
    public boolean add(CpsHistoryEntry object) {
        boolean ret = super.add(object);
        if (this.size() > MAX_SIZE) {
            this.remove(0);
        }
        return ret;
    }
}
