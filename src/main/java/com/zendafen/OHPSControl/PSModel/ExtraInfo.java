package com.zendafen.OHPSControl.PSModel;

/**
 * Extra text appended to a snapshot's log record.
 */
public class ExtraInfo {
    private String summary;

    public ExtraInfo() {
    }

    public ExtraInfo(ExtraInfo extra) {
        this.summary = extra.summary;
    }

    public String getSummary() {
        return summary;
    }
}
