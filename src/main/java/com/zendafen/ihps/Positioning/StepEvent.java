package com.zendafen.ihps.Positioning;

/**
 * Describes one movement or sensor event; the constructor used sets the type.
 */
public class StepEvent {
	public static final int TYPE_COMPLETE = 0;
	public static final int TYPE_PARTIAL = 1;
	public static final int TYPE_SENSOR = 2;

	public long timestamp;
	public double x;
	public double y;
	public int stepIndex;
	public double heading;
	public int zoneId;
	public String source;
	public int type;

	public StepEvent(long timestamp, double x, double y, int step,
			double heading, int zoneId, String source) {
		this.timestamp = timestamp;
		this.x = x;
		this.y = y;
		this.stepIndex = step;
		this.heading = heading;
		this.zoneId = zoneId;
		this.source = source;
		type = TYPE_COMPLETE;
	}

	public StepEvent(long timestamp, double x, double y, int zoneId,
			String source) {
		this.timestamp = timestamp;
		this.x = x;
		this.y = y;
		// A partial event has no step, so stepIndex and heading are set to -1 as markers.
		stepIndex = -1;
		heading = -1.0;
		this.zoneId = zoneId;
		this.source = source;
		type = TYPE_PARTIAL;
	}

	/**
	 * A sensor event carries only a time and an integer heading; the position is zero, zoneId is
	 * -1 and source is null.
	 */
	public StepEvent(long timestamp, int heading) {
		this.timestamp = timestamp;
		x = 0;
		y = 0;
		stepIndex = -1;
		this.heading = heading;
		zoneId = -1;
		this.source = null;
		type = TYPE_SENSOR;
	}
}
