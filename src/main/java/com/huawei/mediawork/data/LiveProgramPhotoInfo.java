/*
 * Serializable pair of a photo path string and an int position, both set and read through plain
 * accessors. The position is 0 until it is set.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;

public class LiveProgramPhotoInfo implements Serializable{

	private static final long serialVersionUID = -7060210544600464481L;
	
	private String photoPath;
	
	private int position;

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	
	public String getPhotoPath() {
		return photoPath;
	}

	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
}
