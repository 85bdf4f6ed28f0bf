/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV built from the two static
 * strings, and exchanges the ciphertext as Base64 text. The cipher is created without padding, so
 * input is padded with spaces to a multiple of 16 characters before encryption, and decrypt trims
 * those spaces off again.
 */
package com.ixnera.game;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper{
    /**
     * Shared by encrypt and decrypt. Each call re-inits it with the same key and IV, so calls on
     * one instance must not overlap across threads.
     */
    private Cipher cipher;

    public static String ivText = "sdfghjkl34567890";
    public static String keyText = "0989087654/.,mnb";

    public final static IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
    public final static SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");

    public AesHelper()
    {
        try
        {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }
        catch(Exception e)
        {

        }
    }

    public String encrypt(String strIn) throws Exception
    {
        if (strIn == null || strIn.length() == 0) throw new Exception("Empty string");
        byte[] encrypted = null;
        try
        {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encrypted = cipher.doFinal(padToBlock(strIn).getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage() + " {" + strIn + "}");
        }
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public String decrypt(String strIn) throws Exception
    {
        if (strIn == null || strIn.length() == 0) throw new Exception("Empty string");
        byte[] decrypted = null;
        try
        {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decrypted = cipher.doFinal(Base64.decode(strIn, Base64.DEFAULT));
        }
        catch (Exception e)
        {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + strIn + "}");
        }
        // trim() removes the space padding, but it also removes any leading or trailing whitespace
        // that the original text had.
        return new String(decrypted, "UTF-8").trim();
    }

    private static String padToBlock(String str)
    {
        // Always adds between 1 and 16 spaces. A 5-character string gets 11 spaces (total 16), and
        // a 16-character string gets 16 spaces (total 32).
        int numOfSpaces = 16 - str.length()%16;
        for (int i = 0; i < numOfSpaces; i++) str += " ";
        return str;
    }

}
