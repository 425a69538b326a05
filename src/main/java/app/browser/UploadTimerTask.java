/*
 * Counts the times the custom tab is shown (navigation event 5) until the tab is hidden for good
 * (event 6), when finish closes the count.
 */
package app.browser;

public final class UploadTimerTask {
    public int count;
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
