package app.notice;

import com.prilaren.videoretouch.server.bean.response.QueryTaskStageResponse;

/**
 * Consumer that drops the stage response; a wrong type still fails the cast.
 */
public final class QueryStageConsumer implements androidx.core.util.Consumer {
    public static final QueryStageConsumer INSTANCE = new QueryStageConsumer();

    // Only casts the response; nothing else is done with it.
    @Override
    public final void accept(Object obj) {
        QueryTaskStageResponse response = (QueryTaskStageResponse) obj;
    }
}
