/*
 * Stand-in for the C58 flavour of the IPTV EPG OpenAPI, served under /c58 (the app's server setting
 * then reads http://127.0.0.1:<port>/c58). Its category feeds list the category asked for first and
 * its sub-categories after it, as IptvC58 reads them: entry 0 is the category itself ("-1" names the
 * catalogue root, called rootName in the data file). Every other path is served by EpgRoutes in the
 * names that IptvC58XmlParser reads (tags, the category path from the root, produceDate as yyyyMMdd),
 * and a movie's episodes are the movie itself, since IptvC58 asks the series path for every program.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandinServer.Request;

public class C58Routes implements StandinServer.Routes {

    static final String PREFIX = "/c58";
    private static final Pattern CATEGORIES = Pattern.compile("/EPG/interEpg/category/([^/]+)/categories");

    private final StandinServer server;
    private final JSONObject data;

    C58Routes(StandinServer server) {
        this.server = server;
        this.data = server.getData();
    }

    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.path.startsWith(PREFIX + "/")) {
            return false;
        }
        String path = r.path.substring(PREFIX.length());
        Matcher m = CATEGORIES.matcher(path);
        if (!m.matches()) {
            if (!server.getEpg().handleC58(r.at(path))) {
                r.status(404);
            }
            return true;
        }
        String root = data.getString("rootCategory");
        String cid = "-1".equals(m.group(1)) ? root : m.group(1);
        JSONObject self = root.equals(cid) ? new JSONObject() : find(cid);
        if (self == null) {
            r.status(404);
            return true;
        }
        if (root.equals(cid)) {
            self.put("id", root);
            self.put("name", data.getString("rootName"));
        }
        List<JSONObject> feed = new ArrayList<JSONObject>();
        feed.add(self);
        for (JSONObject c : data.getJSONArray("categories").toJavaList(JSONObject.class)) {
            if (root.equals(cid) ? c.getString("parent") == null : cid.equals(c.getString("parent"))) {
                feed.add(c);
            }
        }
        int from = Math.min(Math.max(1, r.intParam("start-index", 1)) - 1, feed.size());
        int max = Math.max(1, Math.min(1000, r.intParam("max-results", 10)));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:itv=\"urn:standin:itv\"><openSearch:startIndex>")
                .append(from + 1).append("</openSearch:startIndex><openSearch:totalResults>").append(feed.size())
                .append("</openSearch:totalResults>");
        for (JSONObject c : feed.subList(from, Math.min(feed.size(), from + max))) {
            b.append("<entry><media:group><media:title>").append(esc(c.getString("name")))
                    .append("</media:title><itv:cid>").append(esc(c.getString("id"))).append("</itv:cid></media:group></entry>");
        }
        r.send(200, "application/atom+xml", b.append("</feed>").toString());
        return true;
    }

    private JSONObject find(String id) {
        for (JSONObject c : data.getJSONArray("categories").toJavaList(JSONObject.class)) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
