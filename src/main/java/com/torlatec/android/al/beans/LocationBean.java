/*
 * Holds one branch's details as public strings set once by the constructor, whose parameters map
 * to the same-named fields in the same order. Coordinates, contact number and zip code are kept as
 * text, so callers must parse them when they need numbers.
 */
package com.torlatec.android.al.beans;

public class LocationBean {
	public LocationBean( String branchId, String branchName, String lat, String lon,String assocId, String addressLine, String city  , String state, String contactNo , String timings, String website, String zipCode)
	{
		this.branchId = branchId ;
		this.branchName = branchName ;
		this.lat = lat ;
		this.lon = lon ;
		this.assocId = assocId;
		this.addressLine = addressLine ;
		this.city = city ;
		this.state = state ;
		this.contactNo = contactNo ;
		this.timings = timings ;
		this.website = website ;
		this.zipCode = zipCode ;
		
	}
	public String  branchId ;
	public String  branchName ;
	public String  lat ;
	public String  lon ;
	public String assocId ;
	public String addressLine;
	public String city ;
	public String state ;
	public String contactNo ;
	public String timings ;
	public String website ;
	public String zipCode ;
	
	
}
