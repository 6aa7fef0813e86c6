/*
 * Keeps one ContextTask slot inside a lazily created static TaskHolder, so code that sets the task
 * and code that later reads it share the same instance.
 */
package app.task2;

public class TaskHolder {
    public static TaskHolder INSTANCE;
    public ContextTask task;

    public TaskHolder() {
    }

    public static TaskHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TaskHolder();
        }
        return INSTANCE;
    }

    public ContextTask getTask() {
        return task;
    }

    public void setTask(ContextTask task) {
        this.task = task;
    }
}
