/*
 * Plain holder for one step of a route. It stores the link id and length, target node id and floor
 * index, pass id, env code, floor, link type, turn info and a name. It also holds a coordinate,
 * plus show/play flags and file paths for an image and a sound. Values are written and read
 * through accessor pairs, and clone copies most of them from another instance.
 */
package com.zendafen.lbsplatform.base.util;

import com.zendafen.OHPSControl.omm.util.Coord;

public class RouteInfo
{
	int linkID;
	int TNodeID;
	short TNodeFloorIndex;
	short linkLen;
	int passID;
	short envCode;
	short floor;
	int nLinkType;
	int nTurnInfo;
	boolean bVoicePlay;
	String imageFilePath;
	String soundFilePath;

	String name;
	/**
	 * Each instance owns this Coord. SetCoord and clone write into it with set instead of
	 * replacing it, so a Coord obtained from getCoord reflects later updates.
	 */
	Coord coord = new Coord();
	boolean isSoundPlay;
	boolean isImageShow;

	public void SetLinkLegnth(short s)
	{
		linkLen = s;
	}

	public void SetLinkID(int id)
	{
		linkID = id;
	}
	
	public void SetTNodeID(int id)
	{
		TNodeID = id;
	}
	
	public void SetTNodeFloorIndex(short index)
	{
		TNodeFloorIndex = index;
	}

	public void SetName(String s)
	{
		name = s;
	}

	public void SetCoord(Coord c)
	{
		coord.set(c);
	}
	
	public void SetCoord(double x, double y, int floorIndex, int bdcode)
	{
		coord.set(x, y, floorIndex);
		// set receives x, y and the floor index, and bdcode is assigned separately afterwards.
		coord.bdcode = bdcode;
	}

	public void SetImageInfo(boolean bShow, String imgName)
	{
		isImageShow = bShow;
		imageFilePath = imgName;
	}

	public void SetSoundInfo(boolean bPlay, String sndName)
	{
		isSoundPlay = bPlay;
		soundFilePath = sndName;
	}
	
	public void SetPassID(int passid)
	{
		passID = passid;
	}

	public void SetEnvCode(short sEnvCode)
	{
		envCode = sEnvCode;
	}
	
	public void SetFloor(short sFloor)
	{
		floor = sFloor;
	}

	public void SetLinkType(int linkType)
	{
		nLinkType = linkType;
	}

	public void SetTurnInfo(int turnInfo)
	{
		nTurnInfo = turnInfo;
	}

	public void SetVoicePlay(boolean voicePlay)
	{
		bVoicePlay = voicePlay;
	}

	public int GetLinkID()
	{
		return linkID;
	}
	
	public short GetTNodeFloorIndex()
	{
		return TNodeFloorIndex;
	}
	
	public int GetTNodeID()
	{
		return TNodeID;
	}


	/**
	 * The short length widens to int, so a negative stored value stays negative.
	 */
	public int GetLinkLength()
	{
		return linkLen;
	}

	public String GetName()
	{
		return name;
	}

	public String GetImageFileName()
	{
		return imageFilePath;
	}

	public String GetSoundFileName()
	{
		return soundFilePath;
	}

	public int GetPassID()
	{
		return passID;
	}

	public short GetEnvCode()
	{
		return envCode;
	}
	
	public short GetFloor()
	{
		return floor;
	}

	public Coord getCoord()
	{
		return coord;
	}

	public int GetLinkType()
	{
		return nLinkType;
	}

	public int GetTurnInfo()
	{
		return nTurnInfo;
	}

	public boolean GetVoicePlay()
	{
		return bVoicePlay;
	}

	public boolean isMovingLinkId()
	{
		// True only for ids from 320000001 to 400000000 inclusive. For example, 320000000 gives
		// false and 400000000 gives true.
		if (320000001 <= linkID && linkID <= 400000000)
		return true;
		else return false;
	}
	
	public boolean isSoundPlay()
	{
		return isSoundPlay;
	}

	public boolean isImageShow()
	{
		return isImageShow;
	}
	/**
	 * Copies ids, lengths, codes, turn info, name, coordinate and voice flag. The image and sound
	 * paths and their show/play flags are not copied and keep this instance's values.
	 */
	public void clone(RouteInfo source)
	{
		this.linkID = source.linkID;
		this.TNodeID = source.TNodeID;
		this.TNodeFloorIndex = source.TNodeFloorIndex;
		this.linkLen = source.linkLen;
		this.passID = source.passID;
		this.envCode = source.envCode;
		this.floor = source.floor;
		this.nLinkType = source.nLinkType;
		this.nTurnInfo = source.nTurnInfo;
		this.name = source.name;
		this.coord.set(source.coord);
		this.bVoicePlay = source.bVoicePlay;
	}

}
