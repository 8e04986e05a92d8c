// Stand-in wiring for the app's remote hosts: while the system property "retouch.server" holds a base
// URL (e.g. the one StandInServer.start() returns), every request's scheme, host and port are
// rewritten to it, path and query kept. Unset, requests go where the app sends them.
package server;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerRedirect implements Interceptor {
    public static final String PROPERTY = "retouch.server";
    public static final ServerRedirect INSTANCE = new ServerRedirect();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = redirect(request.url());
        return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
    }

    /** The same rewrite for code that opens URLs without OkHttp; a url that doesn't parse is kept. */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : redirect(parsed).toString();
    }

    /** A relative url (the survey's, whose base URL the app leaves null) gets the stand-in's base URL. */
    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl target = base == null || HttpUrl.parse(url) != null ? null : HttpUrl.parse(base);
        HttpUrl resolved = target == null ? null : target.resolve(url);
        return resolved == null ? url : resolved.toString();
    }

    private static HttpUrl redirect(HttpUrl url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl target = base == null ? null : HttpUrl.parse(base);
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
