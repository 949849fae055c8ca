/*
 * Callback through which results reach a listener: each result carries a WHAT category, a SUCCESS
 * or FAIL status and a JSON payload. The payload's contents for each category are chosen by the
 * caller.
 */
package com.zendafen.teldetix;

import org.json.JSONObject;

/********************************************************************************
 * FILE NAME   : TeldeTixServiceResultListener
 * DESCRIPTION : TeldeTix result Listener
 ********************************************************************************/
public interface TeldeTixServiceResultListener {
    enum WHAT
    {
        UnKnown,
        Normal,
        IndoorMap,
        RoutePlan,
        SimDrive,
        RouteGuideDrive,
        RouteResult,
        MapUpdate,
        Progress,
        SetCoord,

        Dialog,
        RouteSummary,
        MapFragmentChange
    }

    enum STATUS
    {
        SUCCESS,
        FAIL
    }

    void onResult(WHAT what, STATUS status, JSONObject json);
}
