package com.zenvitro.google.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA) against the app's Base64 X.509 RSA public key.
 */
public class Security {

    private static final String TAG = "IABUtil/Security";

    /**
     * False for an empty key, data or signature, an unreadable key or signature, or a signature
     * that does not match.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Checked before decoding, so an empty input returns false without reaching the crypto
        // calls.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Bad Base64 throws IllegalArgumentException, which is caught below like any other
            // failure.
            byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The bytes must be the exact UTF-8 text that was signed.
            sig.update(signedData.getBytes("UTF-8"));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
