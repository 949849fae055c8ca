package com.zendafen.teldetix.data;

import java.util.Hashtable;

/**
 * One entry of the route request's "routeDetailInfo" list (HRequestTransPathBuilder): the fields
 * of a route section, as written into the request body.
 */
public class RouteDetailInfo {
    private final Hashtable<String, Object> mapper = new Hashtable<>();

    public Hashtable<String, Object> getMapper() {
        return mapper;
    }
}
