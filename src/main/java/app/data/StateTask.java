/*
 * Runnable whose kind 0 reports credit state 2 through ProCardManager.onCreditsChanged; any other
 * kind, including the shared ONE instance, runs nothing.
 */
package app.data;

public final class StateTask implements Runnable {

    public static final StateTask ZERO = new StateTask(0);

    public static final StateTask ONE = new StateTask(1);

    private final int kind;

    public StateTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ProCardManager.onCreditsChanged.invoke(2);
                break;
            default:
                break;
        }
    }
}
