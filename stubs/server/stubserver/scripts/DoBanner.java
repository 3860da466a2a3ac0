package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_banner.php: the cross-promotion banner of the measure tab (table banners, one row per region). */
public class DoBanner extends Script {

    public Object getHuanliangCtl(Req r) {
        return banner("cn");
    }

    public Object getHuanliangCtl_google(Req r) {
        return banner("google");
    }

    private static Object banner(String region) {
        Map<String, Object> b = find("banners", "region", region);
        if (b == null) return fail("No banner");
        return ok("msg", "", "enable", b.get("enable"), "openself", b.get("openself"), "name", b.get("name"),
                "pkg_name", b.get("pkg_name"), "image", b.get("image"), "url", b.get("url"));
    }
}
