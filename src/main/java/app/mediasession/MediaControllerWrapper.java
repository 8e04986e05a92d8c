/*
 * Implements EventApi by delegating to an EventClient. Counts, property lists, user properties and
 * new ids are read directly from the client. Actions such as exposures, events and property
 * changes are wrapped in task objects and passed to the client's execute. The four string getters
 * also go through execute: each hands its task a ResultWaiter, then blocks on it for a fixed
 * number of milliseconds at most.
 */
package app.mediasession;

import android.os.Bundle;

import api.EventApi;

import java.util.List;
import java.util.Map;

import engine.BeginExposureTask;
import engine.ClearPropertyTask;
import engine.EndExposureTask;
import engine.EventClient;
import engine.GetAppIdTask;
import engine.GetCachedInstanceIdTask;
import engine.GetScreenClassTask;
import engine.GetScreenNameTask;
import engine.LogEventTask;
import engine.ResultWaiter;
import engine.SetPropertyTask;

public final class MediaControllerWrapper implements EventApi {
    public final EventClient session;

    public MediaControllerWrapper(EventClient session) {
        this.session = session;
    }

    @Override
    public final long generateId() {
        // Answered directly by the client, without a task.
        return session.generateId();
    }

    @Override
    public final int getMaxProperties(String uri) {
        return session.getMaxProperties(uri);
    }

    @Override
    public final void beginExposure(String uri) {
        // Returns without waiting; the task is only handed to execute.
        session.execute(new BeginExposureTask(session, uri));
    }

    @Override
    public final String getAppId() {
        ResultWaiter waiter = new ResultWaiter();
        session.execute(new GetAppIdTask(session, waiter));
        // Waits up to 500 ms for the task to deliver the string; what is returned when the wait
        // runs out is decided by ResultWaiter.
        return waiter.awaitString(500L);
    }

    @Override
    public final String getScreenName() {
        ResultWaiter waiter = new ResultWaiter();
        session.execute(new GetScreenNameTask(session, waiter));
        return waiter.awaitString(500L);
    }

    @Override
    public final String getScreenClass() {
        ResultWaiter waiter = new ResultWaiter();
        session.execute(new GetScreenClassTask(session, waiter));
        return waiter.awaitString(500L);
    }

    @Override
    public final String getCachedInstanceId() {
        ResultWaiter waiter = new ResultWaiter();
        session.execute(new GetCachedInstanceIdTask(session, waiter));
        // This getter waits at most 50 ms, a tenth of the limit used by the other string getters.
        return waiter.awaitString(50L);
    }

    @Override
    public final List getProperties(String uri, String projection) {
        return session.getProperties(uri, projection);
    }

    @Override
    public final void endExposure(String extraItemUri) {
        session.execute(new EndExposureTask(session, extraItemUri));
    }

    @Override
    public final void logEvent(String value, String as, Bundle options) {
        // The fixed true argument is passed to LogEventTask along with the caller's values.
        session.execute(new LogEventTask(session, value, as, options, true));
    }

    @Override
    public final void setProperty(Bundle value) {
        session.execute(new SetPropertyTask(session, value));
    }

    @Override
    public final void clearProperty(String key, String value, Bundle attrs) {
        session.execute(new ClearPropertyTask(session, key, value, attrs));
    }

    @Override
    public final Map getUserProperties(String namespace, String key, boolean recursive) {
        return session.getUserProperties(namespace, key, recursive);
    }
}
