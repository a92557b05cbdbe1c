/*
 * Plain holder pairing a numeric pay type with a name string.
 */
package com.sysaro.sdk.pay.model;

public class PhoneType {
	public int payType;

	public String name = "";
	
	public PhoneType(int payType, String type){
		this.payType = payType;
		this.name = type;
	}
	
}
