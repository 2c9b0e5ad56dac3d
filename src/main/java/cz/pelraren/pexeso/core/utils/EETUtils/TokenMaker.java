/*
 * Produces the signature-based values of a SOAP message from an RSA private key and its
 * certificate held in a KeyStore. init stores the alias, keystore, password and plaintext, then
 * signs the plaintext at once with SHA256withRSA into pkpBytes. getPkp and getBkp render that one
 * signature as Base64 and as a dashed SHA-1 hex fingerprint. The digest, security-token and
 * signature-value getters reuse the same alias and password, so init must run before any of them.
 * Most failures are swallowed and surface as null or empty results.
 */
package cz.pelraren.pexeso.core.utils.EETUtils;

import com.google.common.io.BaseEncoding;

import cz.pelraren.pexeso.core.Entity.EET.SoapEnvelope;
import cz.pelraren.shared.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import nu.xom.ParsingException;

public class TokenMaker {

    public static SoapEnvelope envelope;

    private KeyStore keystore;
    private String alias;
    private String password;
    private String plaintext;
    /**
     * Null until signing succeeds; if it stays null, each later getter retries through
     * signIfNotSigned.
     */
    private byte[] pkpBytes = null;

    public void init(String alias, KeyStore keystore, String password, String plaintext) throws Exception {
        this.alias = alias;
        this.keystore = keystore;
        this.password = password;
        this.plaintext = plaintext;

        Logger.log("PKP", plaintext);
        Logger.log("PKP", URLEncoder.encode(this.plaintext));

        sign();
    }

    /**
     * Signs plaintext and stores result in internal buffer
     */
    private void sign() {

        try {
            // The cast requires the alias to name a private-key entry; any checked failure below
            // is only printed and leaves pkpBytes null.
            PrivateKey key = (PrivateKey) keystore.getKey(alias, password.toCharArray());
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key);
            sig.update(plaintext.getBytes("UTF-8"));
            pkpBytes = sig.sign();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs plaintext and returns result immediately
     */
    private byte[] sign(String plaintext) {

        try {
            // Unlike sign(), this overload returns the bytes instead of storing them, and every
            // caught failure yields null.
            PrivateKey key = (PrivateKey) keystore.getKey(alias, password.toCharArray());
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key);
            sig.update(plaintext.getBytes("UTF-8"));

            return sig.sign();

        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        } catch (KeyStoreException e) {
        } catch (UnrecoverableKeyException e) {
        }
        return null;
    }

    private void signIfNotSigned() {
        if (pkpBytes == null) {
            sign();
        }
    }

    /**
     * BKP: SHA-1 of the PKP in hex, split as
     * 8 - 8 - 8 - 8 - 8 characters
     */
    public String getBkp() {

        signIfNotSigned();

        // Worked example: the 20-byte SHA-1 digest becomes 40 hex characters, so the cuts at 8,
        // 16, 24 and 32 produce five groups of 8 characters.
        String bkp = Encoding.base16(Encoding.sha1Digest(pkpBytes)).replace("\n", "");

        String divider = "-";

        StringBuilder readableBkp = new StringBuilder()
                .append(bkp.substring(0, 8)).append(divider)
                .append(bkp.substring(8, 16)).append(divider)
                .append(bkp.substring(16, 24)).append(divider)
                .append(bkp.substring(24, 32)).append(divider)
                .append(bkp.substring(32, bkp.length()));

        return readableBkp.toString();
    }

    public String getPkp() {
        signIfNotSigned();

        Logger.log("PKP", Encoding.base64(pkpBytes).replace("\n", ""));
        Logger.log("PKP", BaseEncoding.base64().encode(pkpBytes).replace("\n", ""));

        // Removing newlines gives single-line Base64; a 256-byte signature, as a 2048-bit key
        // produces, becomes 344 characters.
        return Encoding.base64(pkpBytes).replace("\n", "");
    }

    public String getDigestValue(SoapEnvelope envelope) {

        String result = "";
        try {
            // Serializes and canonicalizes only the body, then Base64-encodes its SHA-256 hash; a
            // parsing or I/O failure leaves an empty string rather than null.
            String serialized = XmlSerializationHelper.canonizedFromEnvelope(envelope.body);
            result = Encoding.base64(Encoding.sha256Digest(serialized.getBytes("UTF-8"))).trim();

        } catch (ParsingException ex) {
        } catch (IOException ex) {
        }
        return result.replace("\n", "");
    }

    public String getDigestValue(String bodySignedInfo) {
        String result = null;

        try {
            // Hashes the string as given, without canonicalization, so the caller must pass
            // already canonical XML; any failure returns null.
            result = Encoding.base64(Encoding.sha256Digest(bodySignedInfo.getBytes("UTF-8"))).trim();
        } catch (Exception ex) { }

        return result;
    }

    public String getBinarySecurityToken() {
        String result = "";

        try {
            // Base64 of the DER-encoded certificate under the same alias as the signing key; a
            // failure yields an empty string.
            result = Encoding.base64(((X509Certificate) keystore.getCertificate(alias))
                    .getEncoded());
        }
        catch (KeyStoreException ex) { }
        catch (CertificateEncodingException ex) { }

        return result.replace("\n", "");
    }

    public String getSignatureValue(SoapEnvelope envelope) {
        try {
            String signedInfo = XmlSerializationHelper.canonizedFromEnvelope(envelope.header.security.signature.signedInfo);
            // Adds a soap namespace declaration to the canonical SignedInfo start tag before
            // signing; the replace only takes effect if the tag text matches the pattern exactly.
            signedInfo = signedInfo.replace("<ds:SignedInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">", "<ds:SignedInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");

            return Encoding.base64(sign(signedInfo)).replace("\n", "");

        } catch (IOException e) {
        } catch (ParsingException pe) {  }

        return null;
    }

    public String getSignatureValue(String signedInfo) {
        signedInfo = signedInfo.replace("<ds:SignedInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">", "<ds:SignedInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        // Unlike the envelope overload, the input is not canonicalized here and newlines are not
        // stripped from the Base64 output.
        return Encoding.base64(sign(signedInfo));
    }
}
