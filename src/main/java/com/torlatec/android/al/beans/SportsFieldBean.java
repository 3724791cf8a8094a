/*
 * Holds one sports field as strings. SportsField puts lat and lng as text into a maps URL, matches
 * weather against four fixed names, picks the status icon by whether status equals "1", and
 * formats lastUpdate through AppStorage.
 */
package com.torlatec.android.al.beans;

public class SportsFieldBean {
	public SportsFieldBean(String name, String addressLine, String city, String state, String zipcode, String lastUpdate, String lat, String lng, String weather, 
			String status ){
		this.name = name ;
		this.addressLine = addressLine ;
		this.city = city ;
		this.state = state ;
		this.zipcode = zipcode ;
		this.lastUpdate = lastUpdate ; 
		this.lat = lat ;
		this.lng = lng ;
		this.weather = weather ;
		this.status = status ;
	}
	public String name ;
	public String addressLine ;
	public String city ;
	public String state ;
	public String zipcode ;
	public String lastUpdate ;
	public String lat ;
	public String lng ;
	public String weather ;
	 public String status ;
}
