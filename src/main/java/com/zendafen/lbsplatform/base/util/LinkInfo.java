/*
 * Mutable record for one link: node ids and positions, floors, length, attribute codes, connected
 * link ids and the link's vertex list. The constructor creates both lists, and clone and Reset
 * modify them in place instead of replacing them.
 */
package com.zendafen.lbsplatform.base.util;

import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

public class LinkInfo
{
	public int nLinkType;
	public int nLinkID;
	public int nSNodeID;
	public int nENodeID;
	public int nLinkLen;
	public int nWPSValue;
	public int nEnvCode;
	public int nWidthLevel;
	public int nLocType;
	public int nSafetyLevel;
	public int bDisableUse;
	public int nGuideType;
	public double sNodeX;
	public double sNodeY;
	public double eNodeX;
	public double eNodeY;
	public int nStartTime;
	public int nEndTime;
	public int bOneWay;
	public int nMMType;
	public int nMMRange;
	public String sNodeFloor;
	public String eNodeFloor;
	public int nPassBusinessTime;
	public int bUseMag;
	public int floorIndex;
	public String floorStr;
	public ArrayList<Long> pConLinkID;

	// 링크의 버텍스 좌표 목록
	public ArrayList<Coord> listVertexInfo;

	public LinkInfo()
	{
		pConLinkID = new ArrayList<Long>();
		listVertexInfo = new ArrayList<Coord>();
		nLinkType = 0;
		bUseMag = 0;
	}

	/**
	 * Copies only nLinkType, bUseMag and nEnvCode and appends the source's ids and vertices to
	 * this object's lists. Existing entries stay, so call it on a fresh or Reset instance to get
	 * an exact list copy. The vertex Coord objects are shared with source.
	 */
	public void clone(LinkInfo source)
	{
		nLinkType = source.nLinkType;
		bUseMag = source.bUseMag;
		nEnvCode = source.nEnvCode;

		pConLinkID.addAll(source.pConLinkID);
		listVertexInfo.addAll(source.listVertexInfo);
	}

	@Override
	public String toString()
	{
		// Prints only the connected link ids, one per line, each under the same fixed label.
		StringBuffer sb = new StringBuffer("{ ");

		for (Long link : pConLinkID)
		{
			sb.append("\npConLinkID[0]=" + link);
		}

		sb.append("\n }");

		return sb.toString();
	}

	/**
	 * Zeroes ids, positions, length and most codes, nulls the floor strings and empties both
	 * lists. nSafetyLevel, bDisableUse, nGuideType, the time fields, bOneWay, the MM fields and
	 * nPassBusinessTime keep their values.
	 */
	public void Reset()
	{
		nLinkType = 0;
		bUseMag = 0;
		nLinkID = 0;
		nSNodeID = 0;
		sNodeFloor = null;
		sNodeX = 0;
		sNodeY = 0;
		nENodeID = 0;
		eNodeFloor = null;
		eNodeX = 0;
		eNodeY = 0;
		nLinkLen = 0;
		nWPSValue = 0;
		nEnvCode = 0;
		nWidthLevel = 0;
		nLocType = 0;
		floorIndex = 0;
		floorStr = null;
		
		if(pConLinkID.size() > 0)
		{
			pConLinkID.clear();
		}
		
		if(listVertexInfo.size() > 0)
		{
			listVertexInfo.clear();
		}
	}
}
