/*
 * Pairs a schedule id with its title, both as strings.
 */
package com.torlatec.android.al.beans;

public class ScheduleBean {
	public ScheduleBean( String id, String title){
		this.id =  id ; 
		
		this.title = title ; 
		
	}
	public String id ;
	
	public String title ;
	
}
