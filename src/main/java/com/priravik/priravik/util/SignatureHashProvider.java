/*
 * Computes short hash strings from the app's own package name and signing certificates.
 * getSignatureHashes asks the PackageManager for the signatures and passes each one, together with
 * the package name, to computeHash. computeHash builds "<package> <signature chars>", takes its
 * SHA-256 digest, and shortens it to an 11-character Base64 string.
 */
package com.priravik.priravik.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureHashProvider extends ContextWrapper {
    public static final String TAG = "a";


    public SignatureHashProvider(Context base) {
        super(base);
    }

    /**
     * Adds one hash for each signature in the package info. If the package cannot be found, the
     * error is logged and an empty list is returned.
     */
    public ArrayList<String> getSignatureHashes() {
        ArrayList<String> signatures = new ArrayList<>();

        String packageName;
        try {
            packageName = getPackageName();
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null)
                    signatures.add(String.format("%s", hash));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }

        return signatures;
    }

    private static String computeHash(String packageName, String signature) {
        // The hashed text is the package name, one space, and the signature's hex character form,
        // encoded as UTF-8.
        String text = packageName +
                " " +
                signature;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(text.getBytes(Charset.forName("UTF-8")));
            byte[] hashSignature = digest.digest();

            // truncated to the first 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // Nine bytes are 72 bits, which encode to exactly 12 Base64 characters with no
            // padding. Cutting to 11 characters keeps the first 66 bits.
            base64Hash = base64Hash.substring(0, 11);

            // Writes the package name and the resulting hash to the debug log on every call.
            Log.d(TAG, String.format("pkg: %s -- hash: %s", packageName, base64Hash));
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
        }
        // Reached only when SHA-256 is unavailable; getSignatureHashes then skips that signature.
        return null;
    }
}
