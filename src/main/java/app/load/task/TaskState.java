/*
 * Abstract task state holding a message and finished flag; subclasses build a Strings result.
 */
package app.load.task;

import app.res.Strings;

public abstract class TaskState {

    public String message;

    public boolean finished;

    public abstract Strings buildResult();

}
