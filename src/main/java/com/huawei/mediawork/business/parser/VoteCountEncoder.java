/*
 * Serialises a VoteCount to JSON as program_id plus the up and down tallies, returning null if any
 * put throws.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.VoteCount;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteCountEncoder implements JsonEncode<VoteCount> {
    
    @Override
    public JSONObject encode(VoteCount entity)
    {
        JSONObject pJsonObj = new JSONObject();
        
        try
        {
            pJsonObj.put("program_id", entity.getProgramID());
            // Counts are written as decimal strings, e.g. 12 becomes "12"; VoteCountParser reads
            // them back with getInt, which also accepts numeric strings.
            pJsonObj.put("vote_up_count", Integer.toString(entity.getVoteUpCount()));
            pJsonObj.put("vote_down_count", Integer.toString(entity.getVoteDownCount()));
        }
        catch (JSONException e)
        {
            pJsonObj = null;
            e.printStackTrace();
        }
        
        return pJsonObj;
    }
}
