package stubserver.scripts;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** /download/...: the APK of a release in table app_versions, served as a placeholder file. */
public class Download extends Script {

    @Override
    public Object handle(Req r) {
        for (Map<String, Object> v : table("app_versions"))
            if (String.valueOf(v.get("update_url")).endsWith(r.path))
                return ("placeholder APK " + v.get("update_pkg") + " " + v.get("latest_version")).getBytes(StandardCharsets.UTF_8);
        return null;
    }
}
