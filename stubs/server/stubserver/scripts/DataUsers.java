package stubserver.scripts;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * /data_users/USERNAME.csv: the user's records (table records) as the settings screen imports them,
 * one line each: table, value, user, day, time, tick, month.
 */
public class DataUsers extends Script {

    private static final String[] COLUMNS = {"type", "value", "username", "day", "time", "tick", "month"};

    @Override
    public Object handle(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".csv")) return null;
        name = name.substring(0, name.length() - 4);
        if (find("users", "Username", name) == null) return null;
        StringBuilder csv = new StringBuilder();
        for (Map<String, Object> row : table("records")) {
            if (!name.equals(row.get("username"))) continue;
            for (int i = 0; i < COLUMNS.length; i++)
                csv.append(i == 0 ? "" : ",").append(field(String.valueOf(row.get(COLUMNS[i]))));
            csv.append("\r\n");
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String field(String s) {
        return s.matches("(?s).*[,\"\r\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }
}
