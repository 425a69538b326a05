/*
 * Stand-in for the transport's log response: parses nextRequestWaitMillis from the reply's JSON.
 */
package payloads;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
    public final long waitMillis;

    private ResponseParser(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static ResponseParser parse(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line);
        }
        try {
            return new ResponseParser(new JSONObject(text.toString()).optLong("nextRequestWaitMillis", 0));
        } catch (JSONException e) {
            throw new IOException("Malformed response", e);
        }
    }
}
