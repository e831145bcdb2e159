/*
 * Rebuilds a UserVote from the three keys VoteEncoder writes, with vote_type read as an int.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.UserVote;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteParser implements JsonParser<UserVote> {
    
    @Override
    public UserVote parse(JSONObject jsonObj)
    {
        UserVote entity = new UserVote();
        
        try
        {
            entity.setProgramID(jsonObj.getString("program_id"));
            
            entity.setUserID(jsonObj.getString("user_id"));
            
            entity.setVoteType(jsonObj.getInt("vote_type"));
        }
        catch (JSONException e)
        {
            // A missing key or a non-numeric vote_type discards the entity and returns null.
            entity = null;
            e.printStackTrace();
        }
        
        return entity;
    }
}
