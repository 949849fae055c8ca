/*
 * Holds the outcome of matching one position to a link: a result code, the matched coordinate, the
 * link id and two indices, a match distance, a surrounding code, a link direction value and an
 * optional LinkInfo. Fields start at -1 or 0 and are filled through the Set methods or
 * constructors, then read through the Get methods. The coordinate and link info are stored in new
 * objects built from the arguments.
 */
package com.zendafen.lbsplatform.base.util;

import com.zendafen.OHPSControl.omm.util.Coord;

public class MMResult
{
	int nResult = -1; // Map-Matching 결과, 대체로 성공이냐 실패냐를 나타낸다
	Coord coord = new Coord(); // Map-Matching 좌표
	int nLinkID = -1; // Map-Matching 된 Link ID
	int nLinkIndex = -1; // Map-Matching 된 Link의 Index ( 라우팅 될 때 Link Index )
	int nLinkInPtIdx = -1; // Map-Matching 된 Link의 Index ( Link ID에 의해 검출된 Index )
	int mMatchDist = 0; // Map-Matching 거리
	int subsidecode = 0; // 주변 정보 코드
	int linkDegree = 0; // MM된 좌표 근처의 링크 방향값
	public LinkInfo mLinkInfo; // 링크 속성 정보

	public MMResult()
	{
	}
	
	public void SetSubsidCode(int code)
	{
		subsidecode = code;
	}

	public void SetMMResult(int result)
	{
		nResult = result;
	}

	public void SetMMCoord(Coord c)
	{
		// Creates a new Coord rather than writing into the old one, so a Coord previously returned
		// by GetMMCoord keeps its values. Only x, y, floor and degree are copied.
		coord = new Coord(); 
		coord.x = c.x;
		coord.y = c.y;
		coord.floor = c.floor;
		coord.degree = c.degree;
	}
	
	public void SetMMCoord(double x, double y, int floor, double degree)
	{
		coord = new Coord(); 
		coord.x = x;
		coord.y = y;
		coord.floor = floor;
		coord.degree = degree;
	}

	public void SetMMLinkID(int id)
	{
		nLinkID = id;
	}

	public void SetMMLinkIndex(int index)
	{

		nLinkIndex = index;
	}

	public void SetMMLinkInPtIdx(int index)
	{
		nLinkInPtIdx = index;
	}

	public void SetMMDist(int d)
	{
		mMatchDist = d;
	}

	public void SetMMLinkDegree(int degree)
	{
		linkDegree = degree;
	}

	public int GetSubsideCode()
	{
		return subsidecode;
	}

	public int GetMMResult()
	{
		return nResult;
	}

	/**
	 * Returns the internal Coord itself, so a caller that modifies it changes this result.
	 */
	public Coord GetMMCoord()
	{
		return coord;
	}

	public int GetMMLinkID()
	{
		return nLinkID;
	}

	public int GetMMLinkIndex()
	{
		return nLinkIndex;
	}

	public int GetMMLinkInPtIdx()
	{
		return nLinkInPtIdx;
	}

	public int GetMMDist()
	{
		return mMatchDist;
	}

	public int GetMMLinkDegree()
	{
		return linkDegree;
	}

	public void SetMMLinkInfo(LinkInfo pLinkInfo)
	{
		// Copies through LinkInfo.clone, so only the fields clone copies are carried over and the
		// vertex Coord objects are shared. A null argument throws NullPointerException inside
		// clone.
		mLinkInfo = new LinkInfo();
		mLinkInfo.clone(pLinkInfo);
	}

	public MMResult(MMResult r)
	{
		// Copies result, coordinate, link id, both indices, link info and distance. subsidecode
		// and linkDegree stay 0. The source's mLinkInfo must be non-null because SetMMLinkInfo
		// dereferences it.
		SetMMResult(r.GetMMResult());
		SetMMCoord(r.GetMMCoord());
		SetMMLinkID(r.GetMMLinkID());
		SetMMLinkIndex(r.GetMMLinkIndex());
		SetMMLinkInPtIdx(r.GetMMLinkInPtIdx());
		SetMMLinkInfo(r.mLinkInfo);
		SetMMDist(r.mMatchDist);
	}
	
	public MMResult(int result, Coord c, int linkID, int linkIndex, int linkInPtIdx, int dist, int lDegree)
	{
		SetMMResult(result);
		SetMMCoord(c.x, c.y, c.floor, c.degree);
		SetMMLinkID(linkID);
		SetMMLinkIndex(linkIndex);
		SetMMLinkInPtIdx(linkInPtIdx);
		SetMMDist(dist);
		SetMMLinkDegree(lDegree);
	}
	
	public MMResult(int result, Coord c, int linkID, int subsidecode)
	{
		// Both indices stay at -1, distance and link degree at 0, and mLinkInfo stays null.
		SetMMResult(result);
		SetMMCoord(c.x, c.y, c.floor, c.degree);
		SetMMLinkID(linkID);
		SetSubsidCode(subsidecode);
	}
	public MMResult(int result, Coord c, int linkID)
	{
		// Same defaults as the four-argument constructor, and subsidecode also stays 0.
		SetMMResult(result);
		SetMMCoord(c.x, c.y, c.floor, c.degree);
		SetMMLinkID(linkID);
	}
}
