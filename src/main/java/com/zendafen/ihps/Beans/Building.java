/*
 * Plain data holder for one building record: an id and version, download progress and status,
 * file, url and database file names, four coordinate pairs named lt, rt, lb and rb, and a
 * distance.
 */
package com.zendafen.ihps.Beans;

public class Building {
	public String id;
	public int ver;
	public	int			downloadPercent;
	public	int			downloadStatus;

	public	String 		fileName;
	public	String 		url;
	public	String 		wpsDBFileName;

	public	double		ltLon;
	public	double 		ltLat;

	public	double 		rtLon;
	public	double 		rtLat;

	public	double		lbLon;
	public	double 		lbLat;

	public	double 		rbLon;
	public	double 		rbLat;

	public	double		distance;
}
