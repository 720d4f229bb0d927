/*
 * Contract for a task context, with one dispatch method that NonBlockingTaskContext implements.
 */
package m.task;

public interface TaskContext {
    void dispatch();
}
