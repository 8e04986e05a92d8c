/*
 * Encrypts and decrypts with DES in CBC mode with PKCS7 padding through the Bouncy Castle
 * provider, using the IV from ShaderConfig.iv. decrypt wraps decryptBytes for Base64 text.
 */
package app.feedback;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import config.ShaderConfig;

public final class DesCrypto {

    /**
     * Returns null for a null text, key or IV. Any decode or decrypt failure, such as a key
     * shorter than 8 bytes that DESKeySpec rejects, returns an empty string. Base64 flag 2 is
     * NO_WRAP.
     */
    public static String decrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        if (ShaderConfig.iv == null) {
            return null;
        }
        byte[] decrypted = null;
        try {
            decrypted = decryptBytes(Base64.decode(text.getBytes("utf-8"), 2), key.getBytes());
        } catch (Exception e) {
            //ignore
        }
        if (decrypted == null) {
            return "";
        }
        try {
            return new String(decrypted, "utf-8");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) throws Exception {
        Cipher cipher;
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        // addProvider changes nothing once the provider is installed, so repeated calls leave the
        // provider list as it is.
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
        String iv = ShaderConfig.iv;
        if (iv == null) {
            throw new RuntimeException("IvParameterSpec init error!");
        }
        // Mode 2 is Cipher.DECRYPT_MODE. For DES CBC the IV must be 8 bytes, or init throws.
        cipher.init(2, secretKey, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }

    public static byte[] encryptBytes(byte[] data, byte[] key) throws Exception {
        Cipher cipher;
        DESKeySpec keySpec = new DESKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
        String iv = ShaderConfig.iv;
        if (iv == null) {
            throw new RuntimeException("IvParameterSpec init error!");
        }
        // Mode 1 is Cipher.ENCRYPT_MODE; the key and IV are handled the same way as in
        // decryptBytes.
        cipher.init(1, secretKey, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }
}
