/*
 * Holds a day number with active and schedule flags; toString returns the number as text, so 7
 * gives "7".
 */
package com.torlatec.android.al.beans;

public class DayCell {
	public   DayCell( int i, boolean  active,boolean hasSchedule ){
		this.i  = i;
		this.active = active ;
		this.hasSchedule = hasSchedule ;
	}
	public int i ;
	public  boolean active ;
	public String toString(){
		return i + "";
	}
	public boolean hasSchedule ;
}
