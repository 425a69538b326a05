/*
 * The host program's session under Robolectric: starts the backend stand-in and MainActivity,
 * then reads JSON lines on stdin, each a plugin call ({"plugin","method","data"}) or a phone event
 * ({"host": "fix" | "advance" | "permissions" | "tap" | "motion" | "doze" | "network" | "boot"}),
 * and prints one line for each result and each event.
 */
package host;

import com.getcapacitor.JSObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HostSession {

    @Test
    public void run() throws Exception {
        // Only this session's JSON lines go to stdout; the framework's own prints go to stderr.
        PrintStream out = System.out;
        System.setOut(System.err);
        BackendServer server = new BackendServer(Integer.getInteger("server.port", 0), out);
        Phone phone = new Phone(out::println);
        phone.launch(null);
        out.println(new JSONObject().put("host", "started").put("server", server.url())
                .put("plugins", new JSONArray(phone.activity().getBridge().plugins.keySet())));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                handle(phone, new JSONObject(line), out);
            } catch (Exception e) {
                out.println(new JSONObject().put("error", String.valueOf(e)));
                e.printStackTrace();
            }
            phone.settle(300); // let background work finish and print
        }
        server.stop();
    }

    private static void handle(Phone phone, JSONObject line, PrintStream out) throws Exception {
        if (line.has("plugin")) {
            String plugin = line.getString("plugin");
            String method = line.getString("method");
            JSObject data = new JSObject(line.optJSONObject("data") == null ? "{}" : line.getJSONObject("data").toString());
            phone.call(plugin, method, data); // its outcome prints when it comes
            return;
        }
        String action = line.getString("host");
        switch (action) {
            case "fix":
                phone.fix(line.getDouble("lat"), line.getDouble("lng"), (float) line.optDouble("accuracy", 10),
                        (float) line.optDouble("speed", 0), (float) line.optDouble("bearing", 0));
                break;
            case "advance":
                phone.advance(line.getLong("ms"));
                break;
            case "permissions":
                List<String> granted = new ArrayList<>();
                JSONArray grant = line.optJSONArray("grant");
                for (int i = 0; grant != null && i < grant.length(); i++) {
                    granted.add(grant.getString(i));
                }
                phone.answerPermissions(granted);
                break;
            case "tap":
                phone.tap(line.getString("button"));
                break;
            case "motion":
                phone.motion();
                break;
            case "doze":
                phone.doze(line.optBoolean("deep"), line.optBoolean("light"));
                break;
            case "network":
                phone.network();
                break;
            case "boot":
                phone.boot();
                break;
            default:
                throw new IllegalArgumentException("unknown host action " + action);
        }
        out.println(new JSONObject().put("host", action).put("done", true));
    }
}
