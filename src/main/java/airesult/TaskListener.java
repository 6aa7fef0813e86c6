/*
 * Listener handed to a CancellableTask when it is created; the task keeps it for its subclasses.
 * No member of it is called anywhere in the app, so it declares none.
 */
package airesult;

public interface TaskListener {
}
