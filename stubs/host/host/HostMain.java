/*
 * Entry of the README's start command: runs the host session under Robolectric.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class HostMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostSession.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
