/*
 * A shared stateless Runnable whose run does nothing, usable as a placeholder.
 */
package app.tasks;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
