/*
 * Produces one of several values from a single source object, with the int type given at
 * construction choosing which one. The cases are device info, a context holder, bundle or shared
 * listener wrappers, a request id string, a handle adapter and, for any other number, a
 * ComponentModule's dependency. Each case casts the source to the kind it expects, so the source
 * passed in must match the type number. AppComponent, for example, builds
 * ProviderFactory(bundleSet, 2) to get BundleListeners.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProviderFactory implements ValueFactory {
    /**
     * Cases 0 to 5 each build a different value; any other number falls through to the default,
     * which reads ComponentModule.dependency.
     */
    public final int type;
    public final Object source;

    @Override // app.ads.ValueFactory
    public final Object get() {
        switch (this.type) {
            case 0: {
                Context context = ((ContextModule) (ValueProvider) source).context();
                return new DeviceInfo(context, services.ServiceRegistry.current.infoSource.read());
            }
            case 1: {
                Context context = (Context) ((ValueProvider) source).get();
                return new ContextHolder(context);
            }
            case 2: {
                Set set = ((SetProvider) (ValueProvider) source).get();
                return new BundleListeners(set);
            }
            case 3: {
                Set set = ((SetProvider) (ValueProvider) source).get();
                return new SharedListeners(set);
            }
            case 4: {
                final AdRequestParams request = ((RequestParamsModule) (ValueProvider) source).params();
                Flag flagKey = Flags.readRequestIdFromJson;
                String requestId;
                // When the flag is on, the request id is looked up first in the request JSON and
                // then in the response info JSON. An empty or null string, a JSON error or an
                // empty request_id each moves the lookup on to the next source.
                if (((Boolean) client.ClientRegistry.instance.flags.get(flagKey)).booleanValue()) {
                    String nonagon = request.info.requestJson;

                    if (!TextUtils.isEmpty(nonagon)) {
                        try {
                            requestId = new JSONObject(nonagon).getString("request_id");
                            if (!TextUtils.isEmpty(requestId)) {
                                Objects.requireNonNull(requestId);
                                return requestId;
                            }
                        } catch (JSONException ignored) {
                        }
                    }

                    // Response info is skipped when null, so the lookup falls through to the
                    // random id.
                    if (request.info.responseInfo != null) {
                        try {
                            requestId = new JSONObject(request.info.responseInfo.json).getString("request_id");
                            if (!TextUtils.isEmpty(requestId)) {
                                Objects.requireNonNull(requestId);
                                return requestId;
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
                // Fallback id: the random int is masked with Integer.MAX_VALUE to clear the sign
                // bit, so the id is always a non-negative decimal. For example, -5 (0xFFFFFFFB)
                // becomes 0x7FFFFFFB, which is 2147483643.
                requestId = String.valueOf(client.ClientEnvironment.current.random.nextInt() & Integer.MAX_VALUE);
                Objects.requireNonNull(requestId);
                return requestId;
            }
            case 5: {
                Handle handle = (Handle) ((ValueProvider) source).get();
                return new HandleAdapter(handle);
            }
            default: {
                return ((ComponentModule) source).dependency;
            }
        }
    }

    public ProviderFactory(Object delegate, int type) {
        this.type = type;
        source = delegate;
    }
}
