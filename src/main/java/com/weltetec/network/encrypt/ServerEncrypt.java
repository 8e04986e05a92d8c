/*
 * Wraps a native library that encrypts request bodies, decrypts responses, builds signatures and
 * produces an encrypted token. The static block loads the library when the class initializes, and
 * the constructor gets a native handle that every later call passes back. Access tokens, keys and
 * encrypted payloads are Base64-decoded before they go to native code. Binary results come back
 * Base64-encoded, except signatures, which come back as lowercase hex.
 */
package com.weltetec.network.encrypt;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import app.network2.Base64Utils;

import app.ads.EmptyInputException;

public class ServerEncrypt {

    static {
        // This runs once, when the class is initialized. If the library cannot be loaded,
        // UnsatisfiedLinkError propagates before any instance exists.
        System.loadLibrary("serverSecurity");
    }

    public long nativeHandle;

    public ServerEncrypt() {
        try {
            // A link failure here becomes IllegalStateException, so any constructed object holds
            // the value from nativeInit and callers never see the -1.
            nativeHandle = nativeInit();
        } catch (UnsatisfiedLinkError e) {
            nativeHandle = -1;
            e.printStackTrace();
            throw new IllegalStateException("native env init failed");
        }
    }

    private native long nativeInit();

    /**
     * 对请求参数加密，返回参数加密后的 bytes
     *
     * @param accessToken accessToken
     * @param requestBody 待加密的请求参数
     * @return 加密后的数据
     */
    private native byte[] nEncryptServerRequest(long handle, byte[] accessToken, String jsonQ, byte[] requestBody);


    /**
     * 对响应参数解密
     *
     * @param responseBody 待解密的响应数据
     * @param accessToken  accessToken
     * @return 解密后的数据
     */
    private native byte[] nDecryptResponse(long handle, byte[] accessToken, String jsonQ, byte[] responseBody);

    /**
     * 获取对密钥的加密 token
     *
     * @param userId        用户 id
     * @param publicKey     公钥
     * @param encryptSecret 加密的密钥
     * @return 字节流
     */
    private native byte[] nGetEncryptTokenData(long nativeEnv, String userId, byte[] publicKey, byte[] encryptSecret, String jsonQ);

    private native byte[] nCreateSignature(long nativeEnv, byte[] c2, byte[] accessToken, byte[] jsonQ);

    /**
     * Lookup table for the hex conversion in createSignature, mapping each value from 0 to 15 to
     * one lowercase digit.
     */
    public char[] hexDigits = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public final String createSignature(String requestBody, String accessToken, String jsonQ) {
        byte[] c2 = requestBody.getBytes(StandardCharsets.UTF_8);
        byte[] accessToken_bytes = Base64Utils.decode(accessToken);
        byte[] jsonQ_bytes = jsonQ.getBytes(StandardCharsets.UTF_8);
        byte[] resultBytes = nCreateSignature(nativeHandle, c2, accessToken_bytes, jsonQ_bytes);
        String result = null;
        // A null native result gives a null signature rather than an empty string.
        if (resultBytes != null) {
            final StringBuilder rs = new StringBuilder(resultBytes.length * 2);
            for (byte b : resultBytes) {
                // The high nibble comes first, so byte 0x3C yields '3' then 'c'. Masking before
                // the shift keeps negative bytes in range: -1 gives 0xF0 >> 4 = 15, which is 'f'.
                rs.append(hexDigits[(b & 0xf0) >> 4]);
                rs.append(hexDigits[(b & 0xf)]);
            }
            result = rs.toString();
        }
        return result;
    }

    public final String decryptResponse(String responseBody, String accessToken, String jsonQ) throws EmptyInputException {
        // A null or empty body is rejected before any Base64 decoding takes place.
        if (TextUtils.isEmpty(responseBody)) {
            throw new EmptyInputException();
        }
        // The body must be Base64 text, and the decrypted bytes are read back as UTF-8.
        byte[] responseBody_bytes = Base64Utils.decode(responseBody);
        byte[] accessToken_bytes = Base64Utils.decode(accessToken);
        byte[] resultBytes = nDecryptResponse(nativeHandle, accessToken_bytes, jsonQ, responseBody_bytes);
        return new String(resultBytes, StandardCharsets.UTF_8);
    }

    public final String encryptRequest(String requestBody, String accessToken, String jsonQ) throws EmptyInputException {
        if (TextUtils.isEmpty(requestBody)) {
            throw new EmptyInputException();
        }
        byte[] requestBody_bytes = requestBody.getBytes(StandardCharsets.UTF_8);
        byte[] accessToken_bytes = Base64Utils.decode(accessToken);
        // This mirrors decryptResponse: a plain UTF-8 body goes in and Base64 text comes out.
        return Base64Utils.encode(nEncryptServerRequest(nativeHandle, accessToken_bytes, jsonQ, requestBody_bytes));
    }

    /**
     * Unlike encryptRequest and decryptResponse, this checks no input for emptiness. userId and
     * jsonQ pass to native code as Strings.
     */
    public final String getEncryptTokenData(String userId, String publicKey, String encryptSecret, String jsonQ) {
        byte[] publicKey_bytes = Base64Utils.decode(publicKey);
        byte[] encryptSecret_bytes = Base64Utils.decode(encryptSecret);
        return Base64Utils.encode(nGetEncryptTokenData(nativeHandle, userId, publicKey_bytes, encryptSecret_bytes, jsonQ));
    }

}
