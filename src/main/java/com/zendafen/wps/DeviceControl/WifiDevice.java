/*
 * Serializable holder for a Wi-Fi device's name, address, type and level. Each is set by the
 * constructor and can be replaced through its setter. No value is checked or converted, so callers
 * decide what the type and level numbers mean.
 */
package com.zendafen.wps.DeviceControl;

import java.io.Serializable;

public class WifiDevice implements Serializable{

    private String name;
    private String address;
    private int type;
    private int level;

    public WifiDevice(String name, String address,int type,int level){

        this.name =  name;
        this.address = address;
        this.type = type;
        this.level = level;
    }




    public void setName(String name) {
        this.name = name;
    }

    public String getName(){
        return name;
    }
    public int getType() {
        return type;
    }
    public String getAddress(){
        return address;
    }
    public int getLevel(){return level;}


    public void setAddress(String mac_address) {
        this.address = mac_address;
    }
    public void setLevel(int level){ this.level = level;}
    public void setType(int type) {
        this.type = type;
    }




}
