package com.zendafen.teldetix.mmEngine;

import com.zendafen.libmmengine.data.MMInfo;
import com.zendafen.libmmengine.data.RgGuideHeaderInfo;
import com.zendafen.libmmengine.data.RgGuideInfo;

/**
 * Carries one guidance result, the guide entries, the map-matching info and the route header, as
 * MmEngineManager.getMMInfo assembles them.
 */
public class MmRgData {
    private RgGuideInfo[] infos;
    private MMInfo mmInfo;

    private RgGuideHeaderInfo headerInfo;


    public MmRgData(RgGuideInfo[] infos, MMInfo mmInfo, RgGuideHeaderInfo headerInfo) {
        this.infos = infos;
        this.mmInfo = mmInfo;
        this.headerInfo = headerInfo;
    }

    /**
     * Leaves the header null, and since no setter exists for it, an object built this way never
     * carries a header.
     */
    public MmRgData() {
        this.infos = null;
        this.mmInfo = null;
    }

    public void setRgGuideInfo(RgGuideInfo[] infos) {
        this.infos = infos;
    }

    public void setMMInfo(MMInfo mmInfo) {
        this.mmInfo = mmInfo;
    }

    public MMInfo getMMInfo() {
        return this.mmInfo;
    }

    public RgGuideInfo[] getRgGuideInfo() {
        return this.infos;
   }

    public RgGuideHeaderInfo getHeaderInfo(){
        return headerInfo;
    }
}
