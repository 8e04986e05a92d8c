// Stand-in for the native library libserverSecurity behind com.weltetec.network.encrypt.ServerEncrypt
// (its Java class stays as written; these are its natives, as a Robolectric shadow).
//
// The stand-in encoding, which stubs/server/StandInServer.java checks the same way:
// - request/response body: the native returns the bytes it is given, so what travels is what the
//   Java side makes of them: Base64 (no wrap) of the UTF-8 JSON. No secrecy; a protocol encoding.
// - signature: HMAC-SHA256, key = the Base64-decoded client secret (RepoConfig.secretKey), over the
//   request's signed text (UTF-8) followed by the timestamp text; the Java side hex-encodes it.
// - token data: UTF-8 JSON {"appId","nonce","proof"}, proof = hex HMAC-SHA256 keyed by the client
//   secret over salt bytes + appId + nonce (salt = Base64-decoded RepoConfig.salt).
package shadows;

import com.google.gson.JsonObject;
import com.weltetec.network.encrypt.ServerEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Implements(ServerEncrypt.class)
public class ShadowServerEncrypt {

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long nativeInit() {
        // The handle is never read.
        return 1L;
    }

    @Implementation
    protected byte[] nEncryptServerRequest(long handle, byte[] accessToken, String jsonQ, byte[] requestBody) {
        return requestBody;
    }

    @Implementation
    protected byte[] nDecryptResponse(long handle, byte[] accessToken, String jsonQ, byte[] responseBody) {
        return responseBody;
    }

    @Implementation
    protected byte[] nGetEncryptTokenData(long nativeEnv, String userId, byte[] publicKey, byte[] encryptSecret, String jsonQ) {
        JsonObject token = new JsonObject();
        token.addProperty("appId", userId);
        token.addProperty("nonce", jsonQ);
        // Keyed by the publicKey argument, over encryptSecret, then userId, then jsonQ; the order
        // matters to the proof.
        token.addProperty("proof", hex(hmac(publicKey, encryptSecret,
                userId.getBytes(StandardCharsets.UTF_8), jsonQ.getBytes(StandardCharsets.UTF_8))));
        return token.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected byte[] nCreateSignature(long nativeEnv, byte[] c2, byte[] accessToken, byte[] jsonQ) {
        // Keyed by accessToken, over c2 followed by jsonQ.
        return hmac(accessToken, c2, jsonQ);
    }

    /**
     * Parts are joined in order with nothing between them, then MACed once. Any failure, such as
     * an unknown algorithm or an unusable key, surfaces as IllegalStateException.
     */
    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // ByteArrayOutputStream.write(byte[]) still declares IOException, which is one reason
            // for the catch.
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                all.write(part);
            }
            return mac.doFinal(all.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lowercase, two digits per byte with the leading zero kept: 0x0A gives "0a", and -1 gives
     * "ff" since each nibble is masked.
     */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
