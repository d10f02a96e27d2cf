/*
 * Turns the key into exactly 8 DES key bytes, decodes the trimmed Base64 text, decrypts it and
 * reads the result as UTF-8. Every failure, such as a wrong key, bad padding or bad Base64, gives
 * "" instead of an exception.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts the server's encrypted "rtnObj" texts: Base64 of DES/ECB/PKCS5Padding under the first 8 bytes of the key. */
public class HsMedDes {

    /** The plain text, "" when text or key is empty or the text cannot be decrypted. */
    public static String decDes(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // Arrays.copyOf cuts longer keys to 8 bytes and pads shorter ones with zero bytes.
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
