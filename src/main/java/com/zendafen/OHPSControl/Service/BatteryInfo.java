/*
 * Holds one battery reading as plain fields with getters and setters that do no checks.
 * BatteryChecker reads level, scale, temperature and voltage from the instance passed in each
 * message.
 */
package com.zendafen.OHPSControl.Service;

public class BatteryInfo {
	private int status;
	private int level;
	private int plugged;
	/**
	 * Unset ints read as 0, and a scale of 0 makes BatteryChecker's percent calculation throw, so
	 * set it before posting.
	 */
	private int scale;
	private int health;
	private String technology;
	private int temperature;
	private int voltage;
	private boolean present;
	
	public int getStatus(){
		return status;
	}
	
	public int getLevel(){
		return level;
	}
	
	public int getPlugged(){
		return plugged;
	}
	
	public int getScale(){
		return scale;
	}
	
	public int getHealth(){
		return health;
	}
	
	public String getTechnology(){
		return technology;
	}
	
	public int getTemperature(){
		return temperature;
	}
	
	public int getVoltage(){
		return voltage;
	}
	
	public boolean isPresent(){
		return present;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	public void setPlugged(int plugged){
		this.plugged = plugged;
	}
	
	public void setScale(int scale){
		this.scale = scale;
	}
	
	public void setHealth(int health){
		this.health = health;
	}
	
	public void setTemperature(int temperature){
		this.temperature = temperature;
	}
	
	public void setVoltage(int voltage){
		this.voltage = voltage;
	}
	
	public void setPresent(boolean present){
		this.present = present;
	}
	
	public void setTechnology(String technology){
		this.technology = technology;
	}
}
