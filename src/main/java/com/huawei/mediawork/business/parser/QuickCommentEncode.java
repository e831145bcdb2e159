/*
 * Turns a QuickComment into a flat JSON object with the keys program_id, user_id, duration,
 * timestamp and content. These are the same keys QuickCommentParser reads, so the two classes
 * round-trip. A JSONException drops the partly built object, and callers get null instead.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.QuickComment;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickCommentEncode implements JsonEncode<QuickComment> {
    
    @Override
    public JSONObject encode(QuickComment entity)
    {
        JSONObject pJsonObj = new JSONObject();
        
        try
        {
            pJsonObj.put("program_id", entity.getProgramID());
            
            pJsonObj.put("user_id", entity.getUserID());
            
            pJsonObj.put("duration", entity.getDuration());
            
            pJsonObj.put("timestamp", entity.getTimestamp());

            pJsonObj.put("content", entity.getComment());
            
        }
        catch (JSONException e)
        {
            pJsonObj = null;
            e.printStackTrace();
        }
        
        return pJsonObj;
    }
}
