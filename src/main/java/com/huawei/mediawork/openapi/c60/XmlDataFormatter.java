/*
 * Static helpers for the C60 parser. They map numeric program-type codes to Chinese labels and map
 * those labels to a "video" or "series" category. They also recover an image's width and height
 * from its URL so that isMatch can compare them with the fixed pairs in ImageHolder.
 */
package com.huawei.mediawork.openapi.c60;

import com.huawei.mediawork.lib.tools.Utils;

import org.apache.commons.lang3.math.NumberUtils;

public class XmlDataFormatter {
	
	/**
	 * Labels that are not all digits, including null, come back unchanged. Any digit code not
	 * listed maps to UGC, the same as 1300.
	 */
	public static String formatProgramType(String label) {
		String result = label;
		
		if(NumberUtils.isDigits(label)) {
			switch (Utils.parseInt(label)) {
			case 1000:
				result = "电影";
				break;
			case 1001:
				result = "电视剧";
				break;
			case 1002:
				result = "动漫";
				break;
			case 1107:
				result = "综艺";
				break;
			case 1300:
				result = "UGC";
				break;
			default:
				result = "UGC";
				break;
			}
		}
		
		return result;
	}

	public static String programType2ProgramCategory(String programType) {
		String result = null;
		
		// Null or unrecognised labels fall through to video.
		if("电影".equalsIgnoreCase(programType)) {
			result = "video";
		} else if ("电视剧".equalsIgnoreCase(programType)) {
			result = "series";			
		} else if ("动漫".equalsIgnoreCase(programType)) {
			result = "series";	
		} else if ("综艺".equalsIgnoreCase(programType)) {
			result = "series";							
		} else if ("UGC".equalsIgnoreCase(programType)) {
			result = "video";
		} else {
			result = "video";
		}
		
		return result;
	}
	
	/**
	 * Uses the last two underscore-separated parts. For example, x_540_360.png gives {540, 360}.
	 * If either part is not digits the array stays {0, 0}, and fewer than two parts give null.
	 */
	public static int[] analyseImageUrl(String imageUrl) {
		int[] result = null;
		// image file names end in _<width>_<height>.<extension>
		String[] arrays = imageUrl.split("_");		
		int len = arrays.length;
		if(len >= 2) {
			result = new int[2];
			String widthStr = arrays[len - 2];						
			String temp = arrays[len - 1];
			int dotIndex = temp.indexOf(".");
			String heightStr = dotIndex >= 0 ? temp.substring(0, dotIndex) : temp;
			if(NumberUtils.isDigits(heightStr) && NumberUtils.isDigits(widthStr)) {
				result[0] = Utils.parseInt(widthStr);			
				result[1] = Utils.parseInt(heightStr);	
			}
		}
		
		return result;
	}
	
	/**
	 * Two nulls count as a match. Otherwise the arrays must have the same length and equal
	 * elements in the same order.
	 */
	public static boolean isMatch(int[] current, int[] source) {
		boolean result = false;
		
		if(current == null || source == null) {
			return current == source;
		}
		if(current.length != source.length) {
			return false;
		}
		int len = current.length;
		for(int i = 0; i< len; i++) {
			if(current[i] != source[i]) return false;
		}
		result = true;
		
		return result;
	}
	
	/**
	 * Width and height pairs; TYPE_3 holds the same values as RECOMMEND_STB.
	 */
	public interface ImageHolder {
		int[] RECOMMEND_STB = new int[]{216, 324};

		int[] RECOMMEND_PHONE = new int[]{540, 360};
		
		int[] TYPE_1 = new int[]{117,176};

		int[] TYPE_2 = new int[]{157,235};
		
		int[] TYPE_3 = new int[]{216,324};
		
		int[] TYPE_4 = new int[]{231,347};
	}
}
