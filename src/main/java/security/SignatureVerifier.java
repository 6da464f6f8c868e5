package security;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks locally that a purchase's data was signed by the store with the app's key.
 */
public final class SignatureVerifier {
    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * This must match the algorithm the store signs purchases with, otherwise every valid
     * signature fails.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /** The app's licence public key (Base64, X.509), the one BillingManager checks for. */
    private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtpJbxu5/yHr5tqCfwhyiWPlbKw9UTaVzlshCRQix+Gp4KUxuojrjtDic6IGNiVYKi40axuMvNfL7BJvYWTqhR/ZXPg5apyH7bWgktMDpUulFLDDtsfFQ4Egd9psK2WMv06yazQ8K3U4jrkG4L0NsgyyjWiM0m3YzhyV0L1iuAM1obb7zJAroV+ngFQqXhHcLLHXCmQRzpyO8IaOU2y5PSSR0ezjD30KwxV5fngeGfLkSzwwbDZB90CbIF5alTTW3gyI5DSKrkOk/JCpHLq/bcqk44LZcK/HK4xjtTLwyvxuvi8IEqr4ObBEu3XJVNnIgHerYfoswsj3jThUOr+F4DwIDAQAB";

    private SignatureVerifier() {
    }

    /** Decodes the app's public key; a key that does not decode is reported as an IOException. */
    public static PublicKey generatePublicKey() throws IOException {
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below.
            byte[] decodedKey = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is always available, so this only happens on a broken runtime.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Bad key data is turned into an IOException, so callers handle a single checked type.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /** True only when the signature is valid Base64 and verifies the signed data with the key. */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        // A null or empty signature is rejected without decoding.
        if (TextUtils.isEmpty(signature)) return false;
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The bytes must be exactly the ones the store signed. Android's default charset is
            // UTF-8.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, as in generatePublicKey.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Key and signature errors are logged and end as false below.
            Log.w(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.w(TAG, "Signature exception.");
        }
        return false;
    }
}
