/*
 * Holds the limits attached to a traffic product: an order count, two month counts, an unsubscribe
 * flag and a description. equals and hashCode both use all five fields, so any change to any field
 * changes identity.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class NetTrafficRule implements Serializable{
	private int maxOrderNumber;
	private int maxValidMonth;
	private boolean unsubscribe;
	private int minUnsubscribeValidMonth;
	private String descritpion;
	public int getMaxOrderNumber() {
		return maxOrderNumber;
	}
	public void setMaxOrderNumber(int maxOrderNumber) {
		this.maxOrderNumber = maxOrderNumber;
	}
	public int getMaxValidMonth() {
		return maxValidMonth;
	}
	public void setMaxValidMonth(int maxValidMonth) {
		this.maxValidMonth = maxValidMonth;
	}
	public boolean isUnsubscribe() {
		return unsubscribe;
	}
	public void setUnsubscribe(boolean unsubscribe) {
		this.unsubscribe = unsubscribe;
	}
	public int getMinUnsubscribeValidMonth() {
		return minUnsubscribeValidMonth;
	}
	public void setMinUnsubscribeValidMonth(int minUnsubscribeValidMonth) {
		this.minUnsubscribeValidMonth = minUnsubscribeValidMonth;
	}
	public String getDescritpion() {
		return descritpion;
	}
	public void setDescritpion(String descritpion) {
		this.descritpion = descritpion;
	}
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(!(o instanceof NetTrafficRule)){
			return false;
		}
		NetTrafficRule rule = (NetTrafficRule) o;
		// descritpion must be non-null on this object, since it is dereferenced without a check. A
		// null on the other object only yields false.
		return maxOrderNumber == rule.maxOrderNumber
				&&maxValidMonth == rule.maxValidMonth
				&&minUnsubscribeValidMonth == rule.minUnsubscribeValidMonth
				&&unsubscribe == rule.unsubscribe
				&&descritpion.equals(rule.descritpion);
	}
	@Override
	public int hashCode() {
		// For counts 2, 12 and 3, unsubscribe true and descritpion "A" (65), the steps give 2, 74,
		// 2295, 71148, then 71148*31+65 = 2205653.
		int code = maxOrderNumber;
		code = code*31 + maxValidMonth;
		code = code*31 +(unsubscribe?1:0);
		code = code*31 + minUnsubscribeValidMonth;
		code = code*31 +descritpion.hashCode();
		return code;
	}
	
}
