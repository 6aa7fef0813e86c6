/*
 * Base for runnable work that a caller can halt: stop and cancel both clear the shared running
 * flag, which subclasses poll through isRunning.
 */
package app.task;

import airesult.TaskListener;

public abstract class CancellableTask implements Runnable {
    public volatile boolean running = true;
    public TaskListener listener;

    public CancellableTask(TaskListener l) {
        listener = l;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void cancel() {
        running = false;
    }
}
