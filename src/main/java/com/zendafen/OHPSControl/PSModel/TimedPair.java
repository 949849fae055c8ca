/*
 * Holds a time and two doubles, first and second, whose meaning this class leaves to callers;
 * every field starts at zero.
 */
package com.zendafen.OHPSControl.PSModel;

public class TimedPair  implements Cloneable{
    long time;
    double first;
    double second;

    /**
     * All three fields are primitives, so this shallow clone and the copy constructor both yield
     * fully independent copies.
     */
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return  (TimedPair) o;
    }

    public TimedPair() {

        time = 0;
        first = 0;
        second = 0;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getSecond() {
        return second;
    }

    public long getTime(){
        return this.time;
    }

    public double getFirst() {
        return first;
    }

    public void setSecond(double second) {
        this.second = second;
    }

    public void setFirst(double first) {
        this.first = first;
    }

    public TimedPair(TimedPair timedPair){
        time = timedPair.time;
        first = timedPair.first;
        second = timedPair.second;
    }
}
