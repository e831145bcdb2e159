/*
 * Builds a QuickComment from the five keys QuickCommentEncode writes, reading duration and
 * timestamp as longs.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.QuickComment;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickCommentParser implements JsonParser<QuickComment> {
    
    @Override
    public QuickComment parse(JSONObject jsonObj)
    {
        QuickComment entity = new QuickComment();
        
        try
        {
            entity.setProgramID(jsonObj.getString("program_id"));
            
            entity.setUserID(jsonObj.getString("user_id"));
            
            entity.setDuration(jsonObj.getLong("duration"));
            
            entity.setTimestamp(jsonObj.getLong("timestamp"));

            entity.setComment(jsonObj.getString("content"));
        }
        catch (JSONException e)
        {
            // A missing key or a value that cannot be converted yields null, never a partly set
            // entity, so callers must null-check the result.
            entity = null;
            e.printStackTrace();
        }
        
        return entity;
    }
}
