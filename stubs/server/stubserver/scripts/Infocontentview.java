package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** info/infocontentview.php: the article page the news screen shows in its web view (table infos). */
public class Infocontentview extends Script {
    @Override
    public Object handle(Req r) {
        Map<String, Object> a = find("infos", "info_id", r.get("info_id"));
        if (a == null) return "<html><body>The article was deleted</body></html>";
        return "<html><body><h3>" + a.get("title") + "</h3>" + a.get("content") + "</body></html>";
    }
}
