/*
 * Stand-in for the Google API client's table of pending results: each task source still running,
 * with its flag.
 */
package util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PendingResults {
    public final Map<Object, Boolean> results = Collections.synchronizedMap(new HashMap<>());
}
