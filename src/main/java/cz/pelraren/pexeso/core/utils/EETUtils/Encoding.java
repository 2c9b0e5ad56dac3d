/*
 * Provides static helpers that turn raw bytes into Base64 or hex text and compute SHA-256 or SHA-1
 * digests. The digest methods do not throw when the platform lacks the algorithm. They log the
 * failure and return null, so callers must handle a null result.
 */
package cz.pelraren.pexeso.core.utils.EETUtils;

import android.util.Base64;
import android.util.Log;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding/Hashing utility methods
 */
public class Encoding
{
    private final static String TAG = "Encoding";

    public static String base64(byte[] data)
    {
        // Base64.DEFAULT wraps long output into lines and adds a trailing newline, which is why
        // callers strip "\n" from the result.
        return  Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String base16(byte[] data)
    {
        // Guava's base16 yields uppercase hex with two characters per byte, so a 20-byte SHA-1
        // digest becomes 40 characters.
        return BaseEncoding.base16().encode(data);
    }

    public static byte[] sha256Digest(byte[] data)
    {
        MessageDigest mMessageDigestSHA256 = null;

        try
        {
            mMessageDigestSHA256 = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "Error initializing SHA256 message digest");
            return null;
        }

        mMessageDigestSHA256.update(data);
        return mMessageDigestSHA256.digest();
    }

    public static byte[] sha1Digest(byte[] data)
    {
        MessageDigest mMessageDigestSHA1 = null;

        try
        {
            mMessageDigestSHA1 = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, "Error initializing SHA256 message digest");
            return null;
        }

        mMessageDigestSHA1.update(data);
        return mMessageDigestSHA1.digest();
    }
}
