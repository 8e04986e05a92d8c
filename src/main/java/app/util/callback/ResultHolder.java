/*
 * Only declares a nested listener whose single method receives a Provider of T.
 */
package app.util.callback;

public interface ResultHolder<T> {
    interface ResultListener<T> {
        void onResult(Provider<T> holder);
    }
}
