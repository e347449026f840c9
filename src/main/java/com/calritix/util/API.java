package com.calritix.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The body of every request to api.php: its fields, with the method fields added, are sent as
 * Base64 JSON in the form field "data".
 */
public class API {

    public static String toBase64(String input) {
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
