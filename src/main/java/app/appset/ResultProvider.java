/*
 * Supplies app set ID info asynchronously, as a Task that implementers create.
 */
package app.appset;

import tasks.Task;

public interface ResultProvider {
    Task<AppSetIdInfo> provide();
}
