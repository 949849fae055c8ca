/*
 * Holds one link of a route network: its type flags, its two end nodes with floor and position,
 * its length and environment codes, and lists of connected link IDs and vertex coordinates. Reset
 * returns many of the fields to defaults so an instance can be reused, and clone copies part of
 * another link into this one.
 */
package com.zendafen.OHPSControl.omm.util;

import java.util.ArrayList;

public class LinkInfo {
	
	public int BIndex;
	public String BuildingID;

	public int     nLinkType = 0;
	public int     bUseMag = 0;
	public int     nMMRange;
	public int     nMMType;
	public int     nPassBusinessTime;

	public int     nGuideType;
	public int     nSafetyLevel;
	public int     bOneWay;
	public int     bDisableUse;
	public int     nStartTime;
	public int     nEndTime;

	public int     nLinkID;
	public int     nSNodeID;               // Start Node ID
	public String   sNodeFloor;
	public double   sNodeX;
	public double   sNodeY;
	public int     sNodeConNum;            // Number of connected links at start node
	public int     nENodeID;               // End Node ID
	public String   eNodeFloor;
	public double   eNodeX;
	public double   eNodeY;
	public int     eNodeConNum;

	public int     nLinkLen;
	public int     nWPSValue;

	public int     nEnvCode;
	public int     nWidthLevel;
	public int     nLocType;
	public int     floorIndex;
	public String   floorStr; 

	public ArrayList<Integer> pConLinkID=new ArrayList<Integer>();
	
    public  ArrayList<Coord> listVertexInfo=new ArrayList<Coord>();
	
	/**
	 * Leaves BIndex, nMMRange, nMMType, nPassBusinessTime, nGuideType, nSafetyLevel, bOneWay,
	 * bDisableUse, nStartTime and nEndTime untouched, so a reused instance keeps those values. The
	 * lists are cleared in place, so anyone holding the same list objects sees them emptied.
	 */
	public void Reset() {
		
		
		BuildingID = null; 

		nLinkType = 0;
		bUseMag = 0;
		
		nLinkID = 0;
		nSNodeID = 0;               // Start Node ID
		sNodeFloor = null;
		sNodeX = 0.0;
		sNodeY = 0.0;
		sNodeConNum = 0;            // Number of connected links at start node
		nENodeID = 0;               // End Node ID
		eNodeFloor = null;
		eNodeX = 0.0;
		eNodeY = 0.0;
		eNodeConNum = 0;            // Number of connected links at end node
	    
		nLinkLen = 0;
		nWPSValue = 0;
	    
		nEnvCode = 0 ;
		nWidthLevel = 0;
		nLocType = 0;
		floorIndex = 0;
		floorStr = null;

		if( pConLinkID.size() > 0 )
			pConLinkID.clear();
		if( listVertexInfo.size() > 0 )
			listVertexInfo.clear();
			
	}
        
	/**
	 * Copies only nLinkType, bUseMag and nEnvCode, and appends to the lists instead of replacing
	 * them: calling this twice on a source with 3 vertices leaves 6. The vertex Coord objects are
	 * shared with the source, so changing one changes both.
	 */
	public void clone(LinkInfo LinkInfo) {

		this.nLinkType = LinkInfo.nLinkType;
		this.bUseMag = LinkInfo.bUseMag;
		this.nEnvCode = LinkInfo.nEnvCode; 

		this.pConLinkID.addAll( LinkInfo.pConLinkID );
		this.listVertexInfo.addAll( LinkInfo.listVertexInfo );
	}
	
	
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{ ");

        // The label text is fixed, so each entry prints as pConLinkID[0] whatever its position;
        // the other fields are not printed.
        for (Integer obj : pConLinkID) buffer.append("\npConLinkID[0]=").append(obj);

        buffer.append("\n }");
        return buffer.toString();
    }


}
