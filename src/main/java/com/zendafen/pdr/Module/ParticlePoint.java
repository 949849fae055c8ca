/*
 * Mutable x/y coordinate pair that is passed to the native particle methods.
 */
package com.zendafen.pdr.Module;

public class ParticlePoint {
	public double x;
	public double y;
	
	public ParticlePoint(double x,double y)
	{
		this.x = x;
		this.y = y;	
	}
}
