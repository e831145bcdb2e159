/*
 * Maps a news program JSONObject onto a NewsProgram. Title, image, type and play count come from
 * the top level, and the date and guid come from the nested memberItem object.
 */
package com.huawei.mediawork.business.parser;

import com.huawei.mediawork.entity.NewsProgram;

import org.json.JSONObject;

public class NewsProgramParser implements JsonParser<NewsProgram> {

	@Override
	public NewsProgram parse(JSONObject jsonObj) {
		NewsProgram program = new NewsProgram();
		try {
			program.setTitle(jsonObj.getString("title"));
			program.setImageURL(jsonObj.getString("image"));
			program.setType(getMemberTypeCode(jsonObj.getString("memberType")));
			// The playTime value becomes the watch count.
			program.setWatchCount(jsonObj.getInt("playTime"));

			JSONObject memberJsonObj = jsonObj.getJSONObject("memberItem");
			program.setPublishTime(memberJsonObj.getString("createDate"));
			program.setId(memberJsonObj.getString("guid"));
			// The guid in memberItem serves as both the program ID and the play-info ID.
			program.setPlayInfoID(memberJsonObj.getString("guid"));
		} catch (Exception e) {
			program = null;
			e.printStackTrace();
		}
		return program;
	}

	// 0 for video members, 1 for everything else
	private int getMemberTypeCode(String typeName) {
		// The match is exact and case-sensitive, so "Video" or null maps to 1.
		return "video".equals(typeName) ? 0 : 1;
	}

}
