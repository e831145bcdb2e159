/*
 * Records one day's traffic usage for a user and a product, with the day held as a millisecond
 * timestamp. Equality uses day, product and user, while compareTo orders by day alone, ascending.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficDayUsage implements Serializable,Comparable {
	private String productID;
	private String userID;
	private long day;
	private int usage;
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public long getDay() {
		return day;
	}
	public void setDay(long day) {
		this.day = day;
	}
	public int getUsage() {
		return usage;
	}
	public void setUsage(int usage) {
		this.usage = usage;
	}

	@Override
	public String toString() {
		// A new formatter is built on each call, so the printed time uses the default time zone in
		// effect at that moment.
		SimpleDateFormat formater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return "TrafficDayUsage{" +
				"productID='" + productID + '\'' +
				", userID='" + userID + '\'' +
				", day=" + formater.format(new Date(day)) +
				", usage=" + usage +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(!(o instanceof TrafficDayUsage)){
			return false;
		}
		TrafficDayUsage usage = (TrafficDayUsage) o;
		return day == usage.day
				&&productID.equals(usage.productID)
				&&userID.equals(usage.userID);
	}

	@Override
	public int hashCode() {
		int code = productID.hashCode();
		code = code*31+userID.hashCode();
		// Folds the long into an int the same way Long.hashCode does. For example, day 2^32+5
		// gives 5 XOR 1 = 4.
		code = code*31+(int)(day^(day>>>32));
		return code;
	}

	@Override
	public int compareTo(Object compare) {
		// Casts without checking, so comparing against anything that is not a TrafficDayUsage
		// throws ClassCastException.
		return day > ((TrafficDayUsage) compare).getDay() ? 1 : (day == ((TrafficDayUsage) compare)
				.getDay() ? 0 : -1);
	}
}
