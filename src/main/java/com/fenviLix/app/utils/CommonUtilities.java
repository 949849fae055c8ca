/*
 * Reads the app's own signing certificates from the package manager and turns the first one into a
 * Base64 SHA digest; every failure path ends in null.
 */
package com.fenviLix.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtilities {
    private static final String TAG = "CommonUtilities";

    /**
     * The key hash of the app's signing certificate (Base64 of its SHA-1), as the Kakao console asks
     * for it; null when the package has no signature.
     */
    public static String getKeyHash(Context context) {
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES asks for the signatures array; a package name that is not found
            // returns null instead of throwing.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo.signatures == null) {
            return null;
        }
        // Only the first signature is hashed; the loop moves on only when the digest lookup
        // throws, and an empty array falls through to null.
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the Base64 text on one line with no trailing newline.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w(TAG, "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }
}
