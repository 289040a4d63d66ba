package com.galnolix.sugeng.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of request bodies that travel encrypted, such as the read-time records: the text is
 * encrypted with AES/CBC/PKCS5Padding under a fresh random 128-bit key and IV, and the result is
 * the Base64 (no wrap) of the JSON object {"aes_key": key, "iv": iv, "value": ciphertext}, each
 * field Base64 too; the key names are AppConstants.AppLinkConfig.aesKeyName and ivName.
 */
public class RequestBodies {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String VALUE_NAME = "value";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encode(String plain) {
        try {
            // Each call makes a new 16-byte key (AES-128) and a new 16-byte CBC IV, so the same
            // text encodes differently every time.
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            RANDOM.nextBytes(key);
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // The text is read as UTF-8 here, and decode returns it as UTF-8.
            byte[] value = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            JSONObject json = new JSONObject();
            // These field names must match decode and whatever reads the body.
            json.put(AppConstants.AppLinkConfig.aesKeyName, base64(key));
            json.put(AppConstants.AppLinkConfig.ivName, base64(iv));
            json.put(VALUE_NAME, base64(value));
            // The JSON is Base64 again, NO_WRAP, so the result has no line breaks.
            return base64(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | JSONException e) {
            // Failures throw an unchecked exception; encode never returns null.
            throw new IllegalStateException("can't encode request body", e);
        }
    }

    public static String decode(String encoded) {
        try {
            // This undoes encode in reverse order: outer Base64, then JSON, then each field, then
            // AES.
            String text = new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(text);
            byte[] key = Base64.decode(json.getString(AppConstants.AppLinkConfig.aesKeyName), Base64.NO_WRAP);
            byte[] iv = Base64.decode(json.getString(AppConstants.AppLinkConfig.ivName), Base64.NO_WRAP);
            byte[] value = Base64.decode(json.getString(VALUE_NAME), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(value), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | JSONException e) {
            // Bad Base64 throws IllegalArgumentException from Base64.decode itself, unwrapped. A
            // missing field or a failed decryption comes wrapped.
            throw new IllegalArgumentException("can't decode request body", e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
