/*
 * Plain holder for one dead-reckoning result, with public fields set once by the constructor and
 * the vector array stored as passed in, without a copy.
 */
package com.zendafen.ihps.Positioning;

public class PositionSample {
	public double latitude;
	public double longitude;
	public int stepCount;
	public int stepLength;
	public double[] vector;
	public int sampleStatus;
	public int distance;
	public int timeOffset;

	public PositionSample(double latitude, double longitude, int stepCount,
			int stepLength, double[] vector, int sampleStatus, int distance, int timeOffset) {

		this.latitude = latitude;
		this.longitude = longitude;
		this.stepCount = stepCount;
		this.stepLength = stepLength;
		this.vector = vector;
		this.sampleStatus = sampleStatus;
		this.distance = distance;
		this.timeOffset = timeOffset;
	}
}
