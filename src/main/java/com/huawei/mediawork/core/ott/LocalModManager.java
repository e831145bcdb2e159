/*
 * Lazily created singleton that checks program titles against a fixed preset list and builds a
 * local shopping module description. isIn needs an exact title match, and getLocalAdProductModInfo
 * returns a new ModInfo with key "adProduct" on each call.
 */
package com.huawei.mediawork.core.ott;

import com.huawei.mediawork.data.ModInfo;

public class LocalModManager {

	private final static String TAG = "MediaworksLib.LocalModManager";
	
	private static LocalModManager singleInstance = null;
	
	private static String[] mPresetTitle = { "第七子:降魔之战", "狼图腾", "霍比特人3:五军之战", "速度与激情7"  };

	public static synchronized LocalModManager getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new LocalModManager();
		}
		return singleInstance;
	}

	private LocalModManager() {

	}
	
	/**
	 * Scans the whole array even after a hit; a null title gives false because equals is called on
	 * the array entries.
	 */
	public boolean isIn(String programTitle)
	{
		boolean flag = false;
		for(int i=0; i< mPresetTitle.length; i++)
		{
			if(mPresetTitle[i].equals(programTitle))
			{
				flag = true;
			}
		}
		return flag;
	}
	
	
	public ModInfo getLocalAdProductModInfo()
	{
		ModInfo modInfo = new ModInfo();
		modInfo.setModKey("adProduct");
		modInfo.setModName("购物");
		modInfo.setDescription("商品购物");
		return modInfo;
	}
	
	

}
