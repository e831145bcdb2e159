package com.huawei.videolibrary.platformCommon.mediawork.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道实体类信息
 */
public class ChannelInfo implements Serializable
{
	
	// 频道ID
	private String id;
	 
	// 频道名称
	private String name;
	
	// 父频道ID
	private String parentId;
	 
	private boolean timeshift;

	private boolean lookback;

	// 是否支持卡1卡n
	private boolean multicode;

	// 频道描述
	private String description;
	 
	// 缺省频道图标
	private String icon;
	 
	/**
	 * Optional per-level icons. Each level getter falls back to icon when its own value is null or
	 * empty.
	 */
	private String iconLevel1;
	
	private String iconLevel2;

    private String iconLevel3;
    
    private String iconLevel4;

    // 清晰度
    private String definition;
    
    //播放信息列表
    private List playInfoList = new ArrayList();
    
    /**
     * 获取IconLevel1
     * @return
     */
    public String getIcon_Level1() {
    	// TextUtils treats both null and "" as missing, so an empty level icon also falls back to
    	// icon, which may itself be null.
    	if(!TextUtils.isEmpty(iconLevel1)){
    		return iconLevel1;
    	}
    	
        return getIcon();
    }
    
    /**
     * 获取IconLevel2
     * @return
     */
    public String getIcon_Level2() {
    	if(!TextUtils.isEmpty(iconLevel2)){
    		return iconLevel2;
    	}
    	
        return getIcon();
    }
    
    /**
     * 获取IconLevel3
     * @return
     */
    public String getIcon_Level3() {
    	if(!TextUtils.isEmpty(iconLevel3)){
    		return iconLevel3;
    	}
    	
        return getIcon();
    }
    
    /**
     * 获取IconLevel4
     * @return
     */
    public String getIcon_Level4() {
    	if(!TextUtils.isEmpty(iconLevel4)){
    		return iconLevel4;
    	}
    	
        return getIcon();
    }
    
    /**
     * 获取默认的播放地址 
     * @return 默认的播放地址
     */
    public String getDefaultPlayUrl()
    {
        // Returns null when the list is empty. Otherwise it returns the first entry's URL, so list
        // order decides the default.
        String defaultPlayUrl = null;

        if (playInfoList.size() > 0)
        {
            // Entries must be CpPlayInfo, or this cast throws ClassCastException.
            defaultPlayUrl = ((CpPlayInfo) playInfoList.get(0)).getVideoUrl();
        }

        return defaultPlayUrl;
    }

	/**
	 * @return 获取 definition
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @return 获取 description
	 */
	public String getDescription() {
		return description;
	}

	

	/**
	 * @return 获取 icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @return 获取 id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return 获取 name
	 */
	public String getName() {
		return name;
	}

	/**
     * @return 获取 parentId
     */
    public String getParentId() {
        return parentId;
    }

	/**
     * 获取播放列表
     * 
     * @return 播放列表
     */
    public List getPlayInfoList()
    {
        // Returns a new list, so callers cannot change this channel's list; the entries themselves
        // are shared.
        List playInfoList_ = new ArrayList();
        playInfoList_.addAll(playInfoList);
        
        return playInfoList_;
    }
    
    /**
	 * @return the lookback
	 */
	public boolean isLookback() {
		return lookback;
	}

	/**
	 * @return the multicode
	 */
	public boolean isMulticode() {
		return multicode;
	}

	/**
	 * @return the timeshift
	 */
	public boolean isTimeshift() {
		return timeshift;
	}

	/**
	 * @param definition the definition to set
	 */
	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @param iconLevel1 the iconLevel1 to set
	 */
	public void setIcon_Level1(String iconLevel1) {
		this.iconLevel1 = iconLevel1;
	}

	/**
	 * @param iconLevel2 the iconLevel2 to set
	 */
	public void setIcon_Level2(String iconLevel2) {
		this.iconLevel2 = iconLevel2;
	}

	/**
	 * @param iconLevel3 the iconLevel3 to set
	 */
	public void setIcon_Level3(String iconLevel3) {
		this.iconLevel3 = iconLevel3;
	}

	/**
	 * @param iconLevel4 the iconLevel4 to set
	 */
	public void setIcon_Level4(String iconLevel4) {
		this.iconLevel4 = iconLevel4;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param lookback the lookback to set
	 */
	public void setLookback(boolean lookback) {
		this.lookback = lookback;
	}

	/**
	 * @param multicode the multicode to set
	 */
	public void setMulticode(boolean multicode) {
		this.multicode = multicode;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
     * @param parentId the parentId to set
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

	/**
     * 设置播放列表
     * 
     * @param playInfoList
     *             播放列表
     */
    public void setPlayInfoList(List playInfoList)
    {
        // Clears first, so passing null leaves an empty list rather than the old entries. The
        // argument is copied, so later changes to it do not reach this channel.
        this.playInfoList.clear();
        
        if (playInfoList != null)
        {
            this.playInfoList.addAll(playInfoList);
        }
    }

    /**
	 * @param timeshift the timeshift to set
	 */
	public void setTimeshift(boolean timeshift) {
		this.timeshift = timeshift;
	}

	@Override
    public String toString()
    {
        // Only id and name are printed.
        return "ChannelInfo{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
    }
}
