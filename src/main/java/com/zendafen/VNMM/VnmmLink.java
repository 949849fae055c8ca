package com.zendafen.VNMM;

import com.zendafen.OHPSControl.omm.util.Coord;

import java.util.ArrayList;

/**
 * One two-vertex piece of a route link, built by VnmmManager.loadLinks. Several pieces can share
 * one linkId. index is the 1-based place along the whole route, so links.get(index - 1) is this
 * piece. length is in meters. degree is the bearing from the first to the second vertex, 0 to 359.
 */
public class VnmmLink {
	/** Environment 코드 */
	private int env;
	/** 층 Index */
	private int floor;
	/** 링크 아이디 */
	private int linkId;
	/** GeoCoding Vertex */
	private ArrayList<Coord> vertices;
	/** 방향 각도 */
	private int degree;
	/** 길이 */
	private float length;
	/** 인스턴스 생성 순서 (경로상의 Index) */
	private int index;

	/**
	 * @return the env
	 */
	public int getEnv() {
		return env;
	}

	/**
	 * @return the floor
	 */
	public int getFloor() {
		return floor;
	}

	/**
	 * @return the linkId
	 */
	public int getLinkId() {
		return linkId;
	}

	/**
	 * @return the vertices
	 */
	public ArrayList<Coord> getVertices() {
		return vertices;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return the length
	 */
	public float getLength() {
		return length;
	}

	/**
	 * @param env the env to set
	 */
	public void setEnv(int env) {
		this.env = env;
	}

	/**
	 * @param floor the floor to set
	 */
	public void setFloor(int floor) {
		this.floor = floor;
	}

	/**
	 * @param linkId the linkId to set
	 */
	public void setLinkId(int linkId) {

		this.linkId = linkId;

	}

	/**
	 * @param degree the degree to set
	 */
	public void setDegree(int degree) {
		this.degree = degree;
	}

	/**
	 * @return the degree
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * @param vertices the vertices to set
	 */
	public void setVertices(ArrayList<Coord> vertices) {
		this.vertices = vertices;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(float length) {
		this.length = length;
	}

}
