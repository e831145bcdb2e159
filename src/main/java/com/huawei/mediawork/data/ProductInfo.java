/*
 * Holds one product entry: cp and program id, a long timestamp, mall, product id, name, picture
 * and product URLs, a float price, an int sold count and a scene-show string. Accessor names mix
 * styles: getmCp, getmProgramId and getmSceneShow keep the m prefix while the others drop it,
 * which matters to anything that matches accessors by name.
 */
package com.huawei.mediawork.data;

public class ProductInfo {
	private String mCp;
	private String mProgramId;
	private long mTimestamp;
	private String mMall;
	private String mProductId;
	private String mName;
	private String mPictureUrl;
	/**
	 * The price is a float, so a value such as 0.1 is held only approximately.
	 */
	private float mPrice;
	private String mProductUrl;
	private int mSold;
	private String mSceneShow;

	public String getmCp() {
		return mCp;
	}

	public void setmCp(String mCp) {
		this.mCp = mCp;
	}

	public String getmProgramId() {
		return mProgramId;
	}

	public void setmProgramId(String mProgramId) {
		this.mProgramId = mProgramId;
	}

	public long getTimestamp() {
		return mTimestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}
	public String getMall() {
		return mMall;
	}

	public void setMall(String mall) {
		this.mMall = mall;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.mPictureUrl = pictureUrl;
	}

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(float price) {
		this.mPrice = price;
	}

	public String getProductUrl() {
		return mProductUrl;
	}

	public void setProductUrl(String productUrl) {
		this.mProductUrl = productUrl;
	}

	public int getSold() {
		return mSold;
	}

	/**
	 * Stores its argument, named mTimesBuy, into mSold.
	 */
	public void setSold(int mTimesBuy) {
		this.mSold = mTimesBuy;
	}

	public String getmSceneShow() {
		return mSceneShow;
	}

	public void setmSceneShow(String mSceneShow) {
		this.mSceneShow = mSceneShow;
	}
}
