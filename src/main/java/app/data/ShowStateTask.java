/*
 * Shared Runnable that reports credit state 1 through ProCardManager.onCreditsChanged when run.
 */
package app.data;

public final class ShowStateTask implements Runnable {

    public static final ShowStateTask INSTANCE = new ShowStateTask();

    @Override
    public final void run() {
        ProCardManager.onCreditsChanged.invoke(1);
    }
}
