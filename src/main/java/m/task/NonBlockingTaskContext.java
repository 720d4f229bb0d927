/*
 * Supplies one shared TaskContext, INSTANCE, which Task's no-argument constructor uses as its
 * default context.
 */
package m.task;

import kotlinx.coroutines.scheduling.TaskMode;

public final class NonBlockingTaskContext implements TaskContext {
    public static final NonBlockingTaskContext INSTANCE = new NonBlockingTaskContext();

    // tasks run under this context are non-blocking
    static {
        TaskMode mode = TaskMode.NON_BLOCKING;
    }

    @Override
    public void dispatch() {
    }
}
