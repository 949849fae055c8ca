/*
 * Carries the outcome of matching a position to a link: a result code, the matched coordinate, the
 * link ID, type, index and in-link point index, a distance, and a LinkInfo. The integer fields
 * start at -1 and the distance at 0. The coordinate setters and SetMMLinkInfo store new objects
 * instead of the caller's, so later changes to the source object do not show up here.
 */
package com.zendafen.OHPSControl.omm.util;

public class MMResult
{	
	private Coord coord = new Coord(); // 좌표
	
	private int mMatchDistance = 0; //근접거리
	
	private int nResult = -1; // 근접  결과값
	private int nLinkID = -1; // 근접 링크 아이디
	private int nLinkType = -1; // 근접 링크 타입
	private int nLinkIndex = -1; // 근접 링크 내  인덱스
	private int nLinkInPtIdx = -1; 
	
	public LinkInfo mLinkInfo;
	
	public MMResult(){
	}

	/**
	 * When the source has no LinkInfo, an empty one is assigned to the source itself, so copying
	 * changes the argument; SetMMLinkInfo then makes a separate copy for this object.
	 */
	public MMResult(MMResult mmr){
		this.SetMMResult(mmr.GetMMResult());
		this.SetMMCoord(mmr.GetMMCoord());
		this.SetMMLinkID(mmr.GetMMLinkID());
		this.SetMMLinkType(mmr.GetMMLinkType());
		this.SetMMLinkIndex(mmr.GetMMLinkIndex());
		this.SetMMLinkInPtIdx(mmr.GetMMLinkInPtIdx());

		if(mmr.mLinkInfo == null)
			mmr.mLinkInfo = new LinkInfo();

		this.SetMMLinkInfo(mmr.mLinkInfo);
		this.SetMMDist(mmr.mMatchDistance);
	}
	
	/**
	 * Only x, y, floor and degree are taken from coord; the stored Coord keeps env -1, weight 0
	 * and bdcode 0. nLinkType stays -1 and mLinkInfo stays null.
	 */
	public MMResult(int result, Coord coord, int linkID, int linkIndex, int linkInPtIdx, int dist){
		this.SetMMResult(result);
		
		this.SetMMCoord(coord.x, coord.y , coord.floor, coord.degree);
		
		this.SetMMLinkID(linkID);
		this.SetMMLinkIndex(linkIndex);
		this.SetMMLinkInPtIdx(linkInPtIdx);
		
		this.SetMMDist(dist);		

	}
	
	/**
	 * The link index and in-link point index stay -1, and the distance stays 0.
	 */
	public MMResult(int result, Coord coord, int linkID){
		this.SetMMResult(result);
		this.SetMMCoord(coord.x, coord.y , coord.floor, coord.degree);
		
		this.SetMMLinkID(linkID);
	}
	
	public MMResult(int result, Coord coord, int linkID, int linkType){
		this.SetMMResult(result);
		
		this.SetMMCoord(coord.x, coord.y , coord.floor, coord.degree);
		
		this.SetMMLinkID(linkID);
		this.SetMMLinkType(linkType);
	}
	
	public Coord GetMMCoord()
	{
		return coord;
	}
	
	public int GetMMDist()
	{
		return mMatchDistance;
	}

	public int GetMMLinkID()
	{
		return nLinkID;
	}

	public int GetMMLinkInPtIdx()
	{
		return nLinkInPtIdx;
	}

	public int GetMMLinkIndex()
	{
		return nLinkIndex;
	}

	public int GetMMLinkType()
	{
		return nLinkType;
	}
	
	public int GetMMResult()
	{	
		
		return nResult;
	}

	/**
	 * A new Coord receives only x, y, floor and degree, so env, weight, bdcode and buildingName
	 * from mCoord are dropped.
	 */
	public void SetMMCoord(Coord mCoord)
	{
		Coord newcoord = new Coord();
		newcoord.x = mCoord.x;
		newcoord.y = mCoord.y;
		newcoord.floor = mCoord.floor;
		newcoord.degree = mCoord.degree;
		this.coord  = newcoord;
	}
	
	public void SetMMCoord(double X, double Y, int floor, double degree)
	{
		Coord newcoord = new Coord();
		newcoord.x = X; newcoord.y = Y; newcoord.floor = floor; newcoord.degree = degree;
		this.coord  = newcoord;
	}

	public void SetMMDist(int mMatchDistance)
	{
		this.mMatchDistance = mMatchDistance;
	}

	public void SetMMLinkID(int nLinkID)
	{
		this.nLinkID = nLinkID;
	}

	public void SetMMLinkInPtIdx(int nLinkInPtIdx)
	{
		this.nLinkInPtIdx = nLinkInPtIdx;
	}
	
	public void SetMMLinkIndex(int nLinkIndex)
	{
		this.nLinkIndex = nLinkIndex;
	}
	
	/**
	 * Always replaces mLinkInfo with a new object, so it is non-null after any call; a null
	 * argument leaves it as a default LinkInfo.
	 */
	public void SetMMLinkInfo(LinkInfo _linkInfo){
		mLinkInfo = new LinkInfo();
		if(_linkInfo != null){
		mLinkInfo.clone(_linkInfo);
		}
	}
	
	public void SetMMLinkType(int nLinkType)
	{
		this.nLinkType = nLinkType;
	}
	
	public void SetMMResult(int nResult)
	{
		this.nResult = nResult;
	}
	

	
	/**
	 * function name : toString
	 * @param 
	 * @return String
	 * @remarks function description
	 * 함수 기능 : Sting 값을 내보내 줌
	 * 
	 */	
	public String toString() {
		
		// Prints only x, y and the link ID; floor, result code and distance are left out.
		return "MM : " + coord.x + ", " + coord.y + ", " + nLinkID;
	}
	

}
