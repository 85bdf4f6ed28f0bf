/*
 * Keeps one password string in a private SharedPreferences file, using the same name for the file
 * and the key.
 */
package com.ixnera.messenger;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordStore {
  public static String getPassword(Context context) {
    SharedPreferences pref = context.getSharedPreferences("KEY_PASS", Context.MODE_PRIVATE);
    // Returns an empty string when no password has been saved.
    return pref.getString("KEY_PASS", "");
  }

  public static void savePassword(Context context, String password) {
    SharedPreferences prefs =
        context.getSharedPreferences("KEY_PASS", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("KEY_PASS", password);
    // commit writes the change synchronously before returning.
    editor.commit();
  }
}
