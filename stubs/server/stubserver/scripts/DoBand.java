package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_band.php: the wristbands sold (table bands: the serial printed on each, sn, and the MAC bound to it). */
public class DoBand extends Script {

    /** A serial is accepted when it is one of the bands sold. */
    public Object checkSN(Req r) {
        return band(r) == null ? fail("Unknown serial") : ok();
    }

    /** The MAC bound to the serial, while one is. */
    public Object checkBandInfo(Req r) {
        Map<String, Object> b = band(r);
        if (b == null) return fail("Unknown serial");
        String mac = String.valueOf(b.get("mac"));
        return mac.isEmpty() ? fail("Not bound") : ok("mac", mac);
    }

    /** Binds the band's MAC (btmac) to the serial. */
    public Object updateBandInfo(Req r) {
        Map<String, Object> b = band(r);
        if (b == null) return fail("Unknown serial");
        b.put("mac", r.get("btmac"));
        return ok("mac", r.get("btmac"));
    }

    private static Map<String, Object> band(Req r) {
        return find("bands", "sn", r.get("sn").trim());
    }
}
