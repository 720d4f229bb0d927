package m.task;

public abstract class Task implements Runnable {
    public TaskContext taskContext;

    // the submission time is accepted but not kept
    public Task(long submissionTime, TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Defaults to submission time zero and the shared non-blocking context.
     */
    public Task() {
        this(0, NonBlockingTaskContext.INSTANCE);
    }
}
