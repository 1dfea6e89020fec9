/*
 * Lazily created singleton that encrypts strings with AES. Its static initializer loads the native
 * library that provides encryptionKey. encrypt uses the key's UTF-8 bytes as an AES key in ECB
 * mode with PKCS5 padding, and returns the ciphertext as Base64 without line breaks.
 */
package il.co.calrivia.base;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BaseEncryption {

    private static BaseEncryption instance;

    static {
        // Loaded when the class is initialized; if the library is missing, an UnsatisfiedLinkError
        // is thrown.
        System.loadLibrary("ndkMethods");
    }

    private BaseEncryption() {

    }

    public static BaseEncryption getInstance() {
        if (instance == null) {
            instance = new BaseEncryption();
        }
        return instance;
    }

    public static native String encryptionKey();

    public static boolean hasEncryptionKey() {

        // True whenever the native key string is not empty.
        return !BaseEncryption.encryptionKey().isEmpty();
    }

    public String encrypt(String message) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES accepts only 16-, 24- or 32-byte keys; any other length makes init throw
        // InvalidKeyException.
        byte[] byteKey = encryptionKey().getBytes("UTF-8");
        final SecretKeySpec key = new SecretKeySpec(byteKey, "AES");
        aesCipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] byteCipherText = aesCipher.doFinal(message.getBytes("UTF-8"));
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(byteCipherText, Base64.NO_WRAP);
    }
}
