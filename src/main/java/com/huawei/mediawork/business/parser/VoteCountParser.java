/*
 * Reads program_id and both tallies into a new VoteCount, mirroring VoteCountEncoder, and returns
 * null on any lookup failure.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.VoteCount;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCountParser implements JsonParser<VoteCount> {
    
    @Override
    public VoteCount parse(JSONObject jsonObj)
    {
        VoteCount voteCount = new VoteCount();
        
        try
        {
            voteCount.setProgramID(jsonObj.getString("program_id"));
            // getInt converts a numeric string such as "12", which is the form VoteCountEncoder
            // writes.
            voteCount.setVoteUpCount(jsonObj.getInt("vote_up_count"));
            voteCount.setVoteDownCount(jsonObj.getInt("vote_down_count"));
        }
        catch (JSONException e)
        {
            voteCount = null;
            e.printStackTrace();
        }

        return voteCount;
    }
}
