/*
 * Holds one program entry for a branch as public strings filled from the constructor in parameter
 * order. The times and the isImage flag are also text, so callers must interpret them.
 */
package com.torlatec.android.al.beans;

public class ProgramBean {
	public ProgramBean( String id, String branchId, String desc, String startTime, String endTime, String item,String title, String subTitle, String isImage){
		this.id =  id ; 
		this.branchId = branchId ; 
		this.desc = desc ;
		this.startTime = startTime ; 
		this.endTime = endTime ; 
		this.item = item ; 
		this.title = title ; 
		this.subTitle =subTitle ;
		this.isImage =isImage ; 
	}
	public String id ;
	public String branchId ;
	public String desc ;
	public String startTime ;
	public String endTime ;
	public String item ;
	public String title ;
	public String subTitle ;
	public String isImage ;
}
