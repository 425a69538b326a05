/*
 * Stand-in for Play services' TaskCompletionSource: the side that ends its task, once.
 */
package async;

public final class TaskSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        if (!task.finish(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(Object result) {
        return task.finish(result, null);
    }

    public void setException(Exception exception) {
        if (!task.finish(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
