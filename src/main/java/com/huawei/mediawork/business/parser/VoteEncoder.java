/*
 * Encodes a UserVote as program_id, user_id and vote_type, the keys VoteParser expects, and yields
 * null on a JSONException.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserVote;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteEncoder implements JsonEncode<UserVote> {
    
    @Override
    public JSONObject encode(UserVote entity)
    {
        JSONObject pJsonObj = new JSONObject();
        
        try
        {
            pJsonObj.put("program_id", entity.getProgramID());
            
            pJsonObj.put("user_id", entity.getUserID());
            
            // VoteParser reads this key back with getInt, so the value must be an integer or a
            // numeric string.
            pJsonObj.put("vote_type", entity.getVoteType());
        }
        catch (JSONException e)
        {
            pJsonObj = null;
            e.printStackTrace();
        }
        
        return pJsonObj;
    }
}
