/*
 * Abstract callback that turns a TaskResult, a thread flag and a Bundle into a T.
 */
package app.load.task;

import android.os.Bundle;

public abstract class TaskCallback<T> {

    public TaskState state;

    public abstract T handleResult(TaskResult result, boolean mainThread, Bundle data);
}
