/*
 * Bundles one PositionRecord with its MMResult and LinkInfo as a public-field entry, the element
 * type that CpsHistoryList keeps.
 */
package com.zendafen.OHPSControl.CPS;

import com.zendafen.OHPSControl.omm.util.LinkInfo;
import com.zendafen.OHPSControl.omm.util.MMResult;

public class CpsHistoryEntry {
    public PositionRecord record;
    public LinkInfo linkInfo;
    public MMResult mmResult;

    /**
     * The parameter order (record, mmResult, linkInfo) differs from the field order, so check
     * argument positions when calling.
     */
    public CpsHistoryEntry(PositionRecord record, MMResult mmResult, LinkInfo linkInfo) {
        this.record = record;
        this.mmResult = mmResult;
        this.linkInfo = linkInfo;
    }
}
