/*
 * Collects query settings for products: a program id and a cp string, four boolean flags (orderNo,
 * orderPrice, orderSold, score), and long start and count values. Nothing here checks or combines
 * them. The flags are false and start and count are 0 until set.
 */
package com.huawei.mediawork.data;

public class ProductCondition {

	private String programId;
	private String cp;
	private boolean orderNo;
	private boolean orderPrice;
	private boolean orderSold;
	private boolean score;
	private long start;
	private long count;
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	public boolean isOrderNo() {
		return orderNo;
	}
	public void setOrderNo(boolean orderNo) {
		this.orderNo = orderNo;
	}
	public boolean isOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(boolean orderPrice) {
		this.orderPrice = orderPrice;
	}
	public boolean isOrderSold() {
		return orderSold;
	}
	public void setOrderSold(boolean orderSold) {
		this.orderSold = orderSold;
	}
	public boolean isScore() {
		return score;
	}
	public void setScore(boolean score) {
		this.score = score;
	}
	public long getStart() {
		return start;
	}
	public void setStart(long start) {
		this.start = start;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}


}
