package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A callback for requests whose answer is not needed: the response is closed, failures dropped.
 */
public final class NoOpCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closing the response frees its connection even though the body is never read.
        response.close();
    }
}
