/*
 * Stand-in for the English news feed that CCTVNewsFeedClient reads (CCTVUrls, reached through the
 * setting "cctv_url"): the channel list (each channel's dynamic URL names its primary_id), a
 * channel's news page by page and page size, and a video's play links. Computed from "cctvNews" in
 * the data file; an unknown channel or video gets 404.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandinServer.Request;

public class CctvNewsRoutes implements StandinServer.Routes {

    private static final String CHANNELS = "/special/2012/xml/PAGE1405907474741795/index.json";
    private static final String LIST = "/apicommon/index";
    private static final String LIST_PATH = "iphoneInterface/general/getArticleAndVideoListInfo.json";
    private static final String VIDEO = "/api/getHttpVideoInfo.do";

    private final StandinServer server;
    private final JSONObject data;

    CctvNewsRoutes(StandinServer server) {
        this.server = server;
        this.data = server.getData().getJSONObject("cctvNews");
    }

    @Override
    public boolean handle(Request r) throws IOException {
        if (CHANNELS.equals(r.path)) {
            JSONArray channels = new JSONArray();
            for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
                JSONObject channel = new JSONObject(true);
                channel.put("title", c.getString("title"));
                channel.put("trendsURL", server.getBaseUrl() + LIST + "?path=" + LIST_PATH + "&primary_id=" + c.getString("id"));
                channel.put("staticURL", server.getBaseUrl() + "/special/" + c.getString("id") + "/index.json");
                channels.add(channel);
            }
            JSONObject answer = new JSONObject();
            answer.put("channels", channels);
            FhNewsRoutes.json(r, 200, answer);
        } else if (LIST.equals(r.path) && LIST_PATH.equals(r.param("path"))) {
            String channel = r.param("primary_id");
            if (channel(channel) == null) {
                r.status(404);
                return true;
            }
            List<JSONObject> news = new ArrayList<JSONObject>();
            for (JSONObject n : data.getJSONArray("news").toJavaList(JSONObject.class)) {
                if (n.getString("channel").equals(channel)) {
                    news.add(n);
                }
            }
            int size = Math.max(1, r.intParam("pageSize", 10));
            int from = Math.min(news.size(), (Math.max(1, r.intParam("page", 1)) - 1) * size);
            JSONArray list = new JSONArray();
            for (JSONObject n : news.subList(from, Math.min(news.size(), from + size))) {
                JSONObject item = new JSONObject(true);
                item.put("id", n.getString("id"));
                item.put("title", n.getString("title"));
                item.put("type", n.getString("type"));
                item.put("image", server.getBaseUrl() + "/media/poster/movie_231_347.jpg");
                item.put("guid", n.getString("guid"));
                item.put("time", n.getLongValue("time"));
                list.add(item);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("total", news.size());
            answer.put("list", list);
            FhNewsRoutes.json(r, 200, answer);
        } else if (VIDEO.equals(r.path)) {
            JSONObject video = null;
            for (JSONObject n : data.getJSONArray("news").toJavaList(JSONObject.class)) {
                if (n.getString("guid").equals(r.param("pid")) && "video".equals(n.getString("type"))) {
                    video = n;
                }
            }
            if (video == null) {
                r.status(404);
                return true;
            }
            String base = server.getBaseUrl() + "/media/news/" + video.getString("guid");
            JSONObject answer = new JSONObject(true);
            answer.put("guid", video.getString("guid"));
            answer.put("channel", channel(video.getString("channel")).getString("title"));
            answer.put("duration", video.getIntValue("seconds"));
            answer.put("hls_url", base + ".m3u8");
            answer.put("mp4_high", base + "_h.mp4");
            answer.put("mp4_low", base + "_l.mp4");
            FhNewsRoutes.json(r, 200, answer);
        } else {
            return false;
        }
        return true;
    }

    private JSONObject channel(String id) {
        for (JSONObject c : data.getJSONArray("channels").toJavaList(JSONObject.class)) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }
}
