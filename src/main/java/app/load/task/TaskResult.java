/*
 * Abstract result with a public Throwable field and a subclass-defined resolve value.
 */
package app.load.task;

public abstract class TaskResult {

    public Throwable error;

    public abstract Object resolve();

}
