/*
 * Callback that MMEngineMgr.sendEnableDRMode forwards a mode flag and coordinates to.
 */
package com.zendafen.libmmengine.listener;

public interface RgManagerDelegate
{
	public void sendEnableDRMode(int nEnableDRMode, double nLongitude, double nLatitude);
}
