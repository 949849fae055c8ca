package com.zendafen.VNMM;

import com.zendafen.OHPSControl.omm.util.Coord;

/**
 * Result of VnmmManager.matchPoint. When no piece is near enough, position is the input unchanged
 * and linkId, vertexIndex and distance are 0.
 */
public class VnmmPoint {
	private Coord position;
	int vertexIndex;
	int linkId;
	float distance;
	int degree;

	/**
	 * 매칭된 위치 설정
	 * @param position 위치
	 */
	public void setPosition(Coord position) {
		this.position = position;
	}
	/**
	 * 매칭된 위치 반환
	 * @return 위치
	 */
	public Coord getPosition() {
		return position;
	}
	/**
	 * 매칭된 위치의 Vertex Index 설정.
	 * @param vertexIndex the vertexIndex to set
	 */
	public void setVertexIndex(int vertexIndex) {
		this.vertexIndex = vertexIndex;
	}
	/**
	 * 매칭된 위치의 링크아이디 반환.
	 * @return the linkId
	 */
	public int getLinkId() {
		return linkId;
	}
	/**
	 * 매칭된 위치의 Vertex Index 반환.
	 * @return the vertexIndex
	 */
	public int getVertexIndex() {
		// This is the matched piece's 1-based route index, not a vertex position.
		return vertexIndex;
	}
	/**
	 * 매칭된 위치의 위치를 기준으로 누적된 거리 반환
	 * @return distance
	 */
	public float getDistance() {
		// Meters from the route start: the lengths of all earlier pieces plus the distance from
		// the matched piece's first vertex.
		return distance;
	}

	/**
	 * 매칭된 위치의 링크아이디 설정.
	 * @param linkId the linkId to set
	 */
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	/**
	 * 매칭된 위치의 Degree 반환 
	 * @return the degree
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * 거리 정보 설정.
	 * @param distance 거리
	 */
	public void setDistance(float distance) {
		this.distance = distance;
	}
	/**
	 * 매칭된 위치의 Degree 설정.
	 * @param degree the degree to set
	 */
	public void setDegree(int degree) {
		this.degree = degree;
	}

}
