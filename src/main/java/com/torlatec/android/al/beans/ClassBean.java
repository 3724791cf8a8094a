package com.torlatec.android.al.beans;

/**
 * One class, or one dated session of it. The strings are stored as the server sends them;
 * AppStorage fills the disp* fields when it groups sessions. toString gives the title, which
 * CalendarClass lists.
 */
public class ClassBean {
	public ClassBean( String id, String title){
		this.id = id ;
		this.title = title ;
	}
	public ClassBean( String id, String title, String date, String startTime, String endTime, String instructor, String roomName, String desc, String choreographyLevel, String programId){
		this.id = id ;
		this.title = title ;
		this.date = date ;
		this.startTime = startTime ;
		this.endTime = endTime ;
		this.instructor = instructor ;
		this.roomName = roomName ;
		this.desc = desc ;
		this.choreographyLevel = choreographyLevel ;
		this.programId = programId ;
	}
	public String id ;
	public String title ;
	public String date ;
	public String startTime ;
	public String endTime ;
	public String instructor ;
	public String roomName ;
	public String desc ;
	public String choreographyLevel ;
	public String programId ;
	public String dispDate ;
	public String dispWeekDay ;
	public String dispDuration ;
	public String toString(){
		return title ;
	}
}
