/*
 * Pairs an integer size with a price string. Equality and hashing use both, and a null price is
 * allowed on either side.
 */
package com.huawei.mediawork.entity;

import java.io.Serializable;

public class TrafficGrade implements Serializable{
	private int size;
	private String price;
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	@Override
	public String toString() {
		return "TrafficGrade{" +
				"size=" + size +
				", price=" + price +
				'}';
	}
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(!(o instanceof TrafficGrade)){
			return false;
		}
		TrafficGrade grade = (TrafficGrade) o;
		return (price == null ? grade.price == null : price.equals(grade.price))
				&&size == grade.size;
	}
	@Override
	public int hashCode() {
		int code = size;
		// A null price adds 0, so size 10 with no price hashes to 10*31 = 310.
		code = code*31+(price == null ? 0 : price.hashCode());
		return code;
	}
	
}
