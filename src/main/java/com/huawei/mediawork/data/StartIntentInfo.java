/*
 * Collects the data for starting another component: an item name, a poster path, an action name,
 * package and activity names, two parameter holders, a category and a flag. All state is set and
 * read through accessors with no cross-checks between fields.
 */
package com.huawei.mediawork.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动逻辑的数据类
 */
public class StartIntentInfo implements Serializable
{
    private String itemName;
    
    private String posterpath;
    
    private String actionName;
    
    private String packagename;
    
    private String activityname;
    
    /**
     * Starts as an empty HashMap, so getParamInfos returns a usable map until setParamInfos
     * replaces it. The setter stores the caller's map itself, so later changes to that map show
     * through here.
     */
    private Map<String, Object> paramInfos = new HashMap<String, Object>();
    
    /**
     * Follows the same rule as paramInfos: it starts as an empty list of parameter maps, is
     * replaced by reference through setParams, and is null only if a caller passes null.
     */
    private List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
    
    private CategoryInfo categoryInfo;
    
    /**
     * Stays false until setIntentStartActivity changes it.
     */
    private boolean isIntentStartActivity;
    
    public String getItemName()
    {
        return itemName;
    }
    
    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }
    
    public String getPosterpath()
    {
        return posterpath;
    }
    
    public String getActionName()
    {
        return actionName;
    }
    
    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }
    
    public String getPackagename()
    {
        return packagename;
    }
    
    public void setPackagename(String packagename)
    {
        this.packagename = packagename;
    }
    
    public String getActivityname()
    {
        return activityname;
    }
    
    public void setActivityname(String activityname)
    {
        this.activityname = activityname;
    }
    
    public void setPosterpath(String posterpath)
    {
        this.posterpath = posterpath;
    }
    
    public boolean isIntentStartActivity()
    {
        return isIntentStartActivity;
    }
    
    public void setIntentStartActivity(boolean isIntentStartActivity)
    {
        this.isIntentStartActivity = isIntentStartActivity;
    }
    
    public Map<String, Object> getParamInfos()
    {
        return paramInfos;
    }
    
    public void setParamInfos(Map<String, Object> paramInfos)
    {
        this.paramInfos = paramInfos;
    }
    
    public void setParams(List<Map<String, Object>> params)
    {
        this.params = params;
    }
    
    public List<Map<String, Object>> getParams()
    {
        return params;
    }
    
    public void setCategoryInfo(CategoryInfo info)
    {
        this.categoryInfo = info;
    }
    
    public CategoryInfo getCategoryInfo()
    {
        return categoryInfo;
    }
    
    @Override
    public String toString()
    {
        // Prints nested maps, lists and categoryInfo through their own toString, so the output
        // grows with the number of parameter entries.
        return "StartIntentInfo [itemName=" + itemName + ", posterpath=" + posterpath + ", actionName=" + actionName
            + ", packagename=" + packagename + ", activityname=" + activityname + ", paramInfos=" + paramInfos
            + ", params=" + params + ", categoryInfo=" + categoryInfo
            + ", isIntentStartActivity=" + isIntentStartActivity + "]";
    }
    
}
