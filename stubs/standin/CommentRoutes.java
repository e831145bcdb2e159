/*
 * Stand-in for the film comment API that DoubanMovieComment calls (reached through the setting
 * "douban_url"): a subject's comments, newest first, paged by start and count. Computed from
 * "comments" in the data file; a subject without comments gets 404 with a message and no list. The
 * client's placeholder keys are not checked: there is no key to check them against.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandinServer.Request;

public class CommentRoutes implements StandinServer.Routes {

    private static final Pattern COMMENTS = Pattern.compile("/v2/movie/subject/([^/]+)/comments");

    private final JSONArray comments;

    CommentRoutes(StandinServer server) {
        this.comments = server.getData().getJSONArray("comments");
    }

    @Override
    public boolean handle(Request r) throws IOException {
        Matcher m = COMMENTS.matcher(r.path);
        if (!m.matches()) {
            return false;
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : comments.toJavaList(JSONObject.class)) {
            if (c.getString("subject").equals(m.group(1))) {
                found.add(c);
            }
        }
        // newest first
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("created_at").compareTo(a.getString("created_at"));
            }
        });
        if (found.isEmpty()) {
            JSONObject answer = new JSONObject();
            answer.put("msg", "subject " + m.group(1) + " has no comments");
            FhNewsRoutes.json(r, 404, answer);
            return true;
        }
        int start = Math.min(found.size(), Math.max(0, r.intParam("start", 0)));
        int count = Math.max(1, r.intParam("count", 20));
        JSONArray list = new JSONArray();
        for (JSONObject c : found.subList(start, Math.min(found.size(), start + count))) {
            JSONObject author = new JSONObject();
            author.put("name", c.getString("author"));
            JSONObject comment = new JSONObject(true);
            comment.put("content", c.getString("content"));
            comment.put("author", author);
            comment.put("created_at", c.getString("created_at"));
            comment.put("useful_count", c.getIntValue("useful_count"));
            list.add(comment);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("start", start);
        answer.put("count", list.size());
        answer.put("total", found.size());
        answer.put("comments", list);
        FhNewsRoutes.json(r, 200, answer);
        return true;
    }
}
