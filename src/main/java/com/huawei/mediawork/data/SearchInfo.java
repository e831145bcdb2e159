/*
 * Adds two lists to the inherited program list data: search tabs and cast entries. Each list is
 * kept by reference and stays null until its setter runs.
 */
package com.huawei.mediawork.data;

import java.util.List;

public class SearchInfo extends ProgramListInfo
{
    private List<SearchTab> list = null;
    
    private List<CastInfo> castInfos = null;
    
    public List<SearchTab> getList()
    {
        return list;
    }
    
    public void setList(List<SearchTab> list)
    {
        this.list = list;
    }
    public void setCastInfoList(List<CastInfo> lists)
    {
    	castInfos = lists;
    }
    
    public List<CastInfo> getCastInfoList()
    {
    	return castInfos;
    }
    
}
