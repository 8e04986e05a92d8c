/*
 * Runnable that passes a captured string to a captured one-argument Kotlin function;
 * DelayedCallback posts it to the main thread, so the callback runs there.
 */
package app.notice;

public final class CallbackInvoker implements Runnable {
    public final kotlin.jvm.functions.Function1 cb;
    public final String value;

    public CallbackInvoker(kotlin.jvm.functions.Function1 cb, String value) {
        this.cb = cb;
        this.value = value;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function1 callback = this.cb;
        String result = this.value;
        callback.invoke(result);
    }
}
