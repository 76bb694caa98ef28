/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, deriving both the key
 * and the IV from the same seed string's bytes in the platform default charset. encrypt and
 * decrypt rethrow any JCE failure unchecked through sneakyThrow, while decryptBase64 swallows
 * failures and returns an empty string.
 */
package com.youdao.sdk.app.other;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public static byte[] encryptToBytes(String key, String data) {
        return encrypt(key, data.getBytes());
    }

    public static byte[] encrypt(String seed, byte[] data) {
        try {
            // DESKeySpec reads the first 8 bytes of the seed, so a seed shorter than 8 bytes fails
            // here.
            DESKeySpec dks = new DESKeySpec(seed.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The whole seed is the IV, and DES CBC needs an IV of exactly 8 bytes, so in practice
            // the seed must encode to exactly 8 bytes or init throws.
            IvParameterSpec iv = new IvParameterSpec(seed.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // The cause is wrapped in a plain Exception and thrown without being declared, so
            // callers see a checked exception they never caught by type.
            throw sneakyThrow(new Exception(e));
        }
    }

    public static byte[] decrypt(String seed, byte[] encrypted) {
        try {
            DESKeySpec dks = new DESKeySpec(seed.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(seed.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            throw sneakyThrow(new Exception(e));
        }
    }

    public static String decryptBase64(String key, String data) {
        String value = "";
        try {
            // Any failure, whether bad Base64, a wrong seed or bad padding, leaves value as the
            // empty string it started with.
            byte[] raw = DesCipher.decrypt(key, Base64.decode(data.getBytes(), Base64.DEFAULT));
            value = new String(raw);
        } catch (Exception e) {

        }
        return value;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
