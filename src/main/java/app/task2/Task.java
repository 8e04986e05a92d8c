/*
 * An abstract unit of work whose subclasses perform it in execute().
 */
package app.task2;

public abstract class Task<T> {
    public abstract void execute();
}
