/*
 * Encrypts and decrypts strings with AES in CBC mode, using a 128-bit key from `deriveKey`. The
 * key comes either from device build properties (`encrypt`/`decrypt`) or from the stored session
 * token (`encryptForSession`/`decryptForSession`), so data must be decrypted with the same pair it
 * was encrypted with. Ciphertext is laid out as 16 raw IV bytes followed by the Base64 text of the
 * encrypted Base64 form of the plaintext. Every failure yields null instead of throwing.
 */
package com.ralsavia.paperlitcore.crypto;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.firebase.client.utilities.Base64;
import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.reader.util.UrlUtils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data encryption class based on AES.
 * 
 */
public class AesCipher {

    public static byte[] encrypt(String sourceText) {

        return encryptWithKey(sourceText, deriveKey(getDeviceFingerprint()));
    }

    public static String decrypt(byte[] input) {

        return decryptWithKey(input, deriveKey(getDeviceFingerprint()));
    }

    public static byte[] encryptForSession(Context context, String sourceText) {

        return encryptWithKey(sourceText, deriveKey(AppSettings.getInstance().getSessionToken()));
    }

    /**
     * Wraps the plaintext in Base64 before encrypting, so `decryptWithKey` must Base64-decode
     * again after `doFinal`; string/byte conversions use the platform default charset.
     */
    private static byte[] encryptWithKey(String sourceText, SecretKey key) {

        byte[] ivBytes;
        byte[] encValue;
        byte[] result;

        try {
            String encodedPlainText = Base64.encodeBytes(sourceText.getBytes(), 0);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // A fresh random 16-byte IV, one AES block, is generated per call, so the same text
            // encrypts differently each time.
            ivBytes = new byte[16];

            SecureRandom random = new SecureRandom();
            random.nextBytes(ivBytes);

            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            byte[] encrypted = c.doFinal(encodedPlainText.getBytes());

            String encodedEncypted = Base64.encodeBytes(encrypted, 0);
            encValue = encodedEncypted.getBytes();

            // Worked example: "hello" becomes 8 Base64 chars, PKCS7 pads that to 16 cipher bytes,
            // which Base64-encode to 24 chars, so the result is 16 + 24 = 40 bytes.
            result = new byte[encValue.length + ivBytes.length];

            System.arraycopy(ivBytes, 0, result, 0, ivBytes.length);
            System.arraycopy(encValue, 0, result, ivBytes.length, encValue.length);

        } catch (Exception e) {
            // Any exception is swallowed and null returned; callers must check for null.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String decryptForSession(Context context, byte[] input) {

        return decryptWithKey(input, deriveKey(AppSettings.getInstance().getSessionToken()));
    }

    private static String decryptWithKey(byte[] inputBytes, SecretKey key) {

        String plainValue = null;

        try {

            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // Extract IV.
            byte[] iv = new byte[16];
            // The first 16 bytes are taken as the IV; input shorter than 16 bytes throws here and
            // drops into the fallback below.
            System.arraycopy(inputBytes, 0, iv, 0, iv.length);

            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            // Extract encrypted part.
            byte[] encrypted = Base64.decode(new String(inputBytes, 16, inputBytes.length - 16), 0);
            byte[] encodedPlainText = c.doFinal(encrypted);

            plainValue = new String(encodedPlainText);

            // Base64 decoding.
            byte[] rawPlainValue = Base64.decode(plainValue, 0);
            return new String(rawPlainValue);

        } catch (Exception ex) {
            // The fallback treats the whole input as Base64 ciphertext with no IV prefix,
            // decrypting with the provider's default mode for "AES".
            Log.e("Encript", "AES decryption error: " + ex.getMessage());
            try {
                // Fallback for data encrypted without an IV prefix.
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.DECRYPT_MODE, key);

                byte[] encrypted = Base64.decode(new String(inputBytes), 0);
                byte[] encodedPlainText = c.doFinal(encrypted);

                plainValue = new String(encodedPlainText);

                // Base64 decoding.
                byte[] rawPlainValue = Base64.decode(plainValue, 0);
                return new String(rawPlainValue);
            } catch (Exception e) {
                Log.e("Encript", "AES decryption error: " + e.getMessage());
                // Null means neither layout could be decrypted, for example after the session
                // token changed since encryption.
                return null;
            }
        }
    }

    /**
     * The key is the hash of the source text followed by `Arrays.toString` of the key parts
     * (formatted like "[a, b]"). Only the first 16 bytes of the hash string are used, giving
     * AES-128.
     */
    private static SecretKey deriveKey(String sourceText) {

        String[] params = UrlUtils.getKeyParts();
        
        String theKey = UrlUtils.hash(sourceText + Arrays.toString(params));
        byte[] keyBytes = theKey.getBytes();

        SecretKey secretKey = new SecretKeySpec(keyBytes, 0, 16, "AES/CBC/PKCS7Padding");
        
        return secretKey;
    }

    private static String getDeviceFingerprint() {

        String theKey;

        // Concatenated build fields are stable for one device model, so data encrypted with this
        // key is tied to that device type.
        theKey = Build.BRAND + Build.BOARD + Build.DEVICE + Build.MODEL;
        return theKey;
    }

}
