/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, passing them as Base64
 * text without line breaks. encrypt draws a fresh 16-byte IV from SecureRandom, puts it in front
 * of the ciphertext and encodes the whole. decrypt reverses this by splitting off the first 16
 * decoded bytes as the IV. Both build their key through getKey from four app string resources, so
 * text only decrypts with the same resources.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Security;

import android.util.Base64;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Multipurpose class to going through the key and crypto stuff
 */

public class Security {

    /**
     * The UTF-8 byte length of the joined string picks the AES variant: 16, 24 or 32 bytes work,
     * and any other length makes cipher.init throw. A null return makes the SecretKeySpec
     * constructor throw.
     */
    private static byte[] getKey(){
        String key=App.getStr(R.string.nevim)+App.getStr(R.string.vim)+App.getStr(R.string.nunu)+App.getStr(R.string.bubu);
        byte[] keyb = new byte[0];
        try {
            keyb = key.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
        return keyb;
    }

    public  static String encrypt(String text) throws Exception {

        byte[] ivBytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(getKey(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));

        // The layout is IV then ciphertext; a 5-byte text pads to one 16-byte block, giving 32
        // bytes and 44 Base64 characters.
        String b64 = Base64.encodeToString(getCombinedArray(ivBytes, encrypted), Base64.NO_WRAP);

        return b64;
    }

    public  static String decrypt(String text) throws Exception {

        byte[] encrypted1 = Base64.decode(text, Base64.NO_WRAP);

        // When fewer than 16 bytes decode, the second copy throws because its start lies past the
        // end.
        byte[] ivBytes1 = Arrays.copyOfRange(encrypted1, 0, 16);
        byte[] cryptedBytes = Arrays.copyOfRange(encrypted1, 16, encrypted1.length);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keyspec = new SecretKeySpec(getKey(), "AES");
        IvParameterSpec ivspec = new IvParameterSpec(ivBytes1);

        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        // Throws a padding exception when the key or data do not match what encrypt produced.
        byte[] decrypted = cipher.doFinal(cryptedBytes);

        return new String(decrypted, "utf-8");
    }

    /**
     * Copies one and then two into a single array; the index test switches source at one.length.
     */
    private static byte[] getCombinedArray(byte[] one, byte[] two) {
        byte[] combined = new byte[one.length + two.length];

        for (int i = 0; i < combined.length; ++i) {
            combined[i] = i < one.length ? one[i] : two[i - one.length];
        }

        return combined;
    }

}
