package com.ixnera.game;

public class UrlSafeDecoder {
    public static String decodeUrlSafe(String input) throws Exception {
        input = input.replace('-', '+').replace('_', '/');
        String result = new AesHelper().decrypt(input);
        return result;
    }
}
