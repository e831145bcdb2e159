/*
 * Stand-in for the Chinese video news feed that FHNewsFeedClient reads (FHUrls, reached through the
 * setting "fh_url"): the channel list, a channel's page of videos (its headline first, then the
 * videos from the start position) and a video's play files. Computed from "fhNews" in the data file;
 * an unknown channel or guid gets 404.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandinServer.Request;

public class FhNewsRoutes implements StandinServer.Routes {

    private static final String PREFIX = "/vcsp/appData/";

    private final StandinServer server;
    private final JSONObject data;

    FhNewsRoutes(StandinServer server) {
        this.server = server;
        this.data = server.getData().getJSONObject("fhNews");
    }

    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.path.startsWith(PREFIX)) {
            return false;
        }
        String name = r.path.substring(PREFIX.length());
        if ("subChannelInfo.do".equals(name)) {
            JSONArray channels = new JSONArray();
            for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
                JSONObject channel = new JSONObject(true);
                channel.put("channelId", c.getString("id"));
                channel.put("channelName", c.getString("name"));
                channel.put("channelPicUrl", server.getBaseUrl() + "/media/poster/" + c.getString("pic"));
                channels.add(channel);
            }
            JSONObject answer = new JSONObject();
            answer.put("channelInfo", channels);
            json(r, 200, answer);
        } else if ("recommendGroupByTeamid.do".equals(name)) {
            List<JSONObject> videos = videos(r.param("channelId"));
            if (videos.isEmpty()) {
                r.status(404);
                return true;
            }
            int from = Math.max(0, r.intParam("positionId", 0)) + 1;
            int size = Math.max(1, r.intParam("pageSize", 10));
            JSONArray header = new JSONArray();
            header.add(item(videos.get(0)));
            JSONArray body = new JSONArray();
            for (JSONObject v : videos.subList(Math.min(from, videos.size()), Math.min(videos.size(), from + size))) {
                JSONObject group = new JSONObject();
                JSONArray list = new JSONArray();
                list.add(item(v));
                group.put("videoList", list);
                body.add(group);
            }
            JSONObject answer = new JSONObject();
            answer.put("header", header);
            answer.put("bodyList", body);
            json(r, 200, answer);
        } else if ("videoGuid.do".equals(name)) {
            JSONObject v = video(r.param("guid"));
            if (v == null) {
                r.status(404);
                return true;
            }
            String base = server.getBaseUrl() + "/media/news/" + v.getString("guid");
            JSONObject files = new JSONObject(true);
            files.put("m3u8", file(base + ".m3u8"));
            files.put("mp4_350", file(base + "_350.mp4"));
            files.put("mp4_500", file(base + "_500.mp4"));
            JSONObject answer = new JSONObject(true);
            answer.put("cpName", v.getString("cp"));
            answer.put("duration", v.getIntValue("seconds"));
            answer.put("guid", v.getString("guid"));
            answer.put("videoFiles", files);
            json(r, 200, answer);
        } else {
            r.status(404);
        }
        return true;
    }

    private List<JSONObject> videos(String channel) {
        List<JSONObject> videos = new ArrayList<JSONObject>();
        for (JSONObject v : data.getJSONArray("videos").toJavaList(JSONObject.class)) {
            if (v.getString("channel").equals(channel)) {
                videos.add(v);
            }
        }
        return videos;
    }

    private JSONObject video(String guid) {
        for (JSONObject v : data.getJSONArray("videos").toJavaList(JSONObject.class)) {
            if (v.getString("guid").equals(guid)) {
                return v;
            }
        }
        return null;
    }

    private JSONObject item(JSONObject v) {
        JSONObject member = new JSONObject(true);
        member.put("createDate", v.getString("date"));
        member.put("guid", v.getString("guid"));
        JSONObject item = new JSONObject(true);
        item.put("title", v.getString("title"));
        item.put("image", server.getBaseUrl() + "/media/poster/movie_231_347.jpg");
        item.put("memberType", "video");
        item.put("playTime", v.getIntValue("plays"));
        item.put("memberItem", member);
        return item;
    }

    private static JSONObject file(String url) {
        JSONObject file = new JSONObject();
        file.put("mediaUrl", url);
        return file;
    }

    static void json(Request r, int status, Object answer) throws IOException {
        r.send(status, "application/json", JSON.toJSONString(answer));
    }
}
