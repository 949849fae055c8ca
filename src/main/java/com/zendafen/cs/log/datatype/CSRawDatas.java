/*
 * Wraps a list of CSRawData records under the name cs_raws. The list is stored and returned as
 * given, and is null until set.
 */
package com.zendafen.cs.log.datatype;

import java.util.List;

public class CSRawDatas {
    List<CSRawData> cs_raws;

    public List<CSRawData> getCs_raws() {
        return cs_raws;
    }

    public void setCs_raws(List<CSRawData> cs_raws) {
        this.cs_raws = cs_raws;
    }
}
