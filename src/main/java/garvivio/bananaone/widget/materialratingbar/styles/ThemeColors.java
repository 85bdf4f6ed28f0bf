/*
 * Resolves one color attribute against the context's theme, returns 0 when it has no color, and
 * recycles the TypedArray even if reading it throws.
 */
package garvivio.bananaone.widget.materialratingbar.styles;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeColors {

  public static int getThemeColor(int colorAttrId, Context context) {
    TypedArray arr = context.obtainStyledAttributes(new int[] { colorAttrId });
    try {
      return arr.getColor(0, 0);
    } finally {
      arr.recycle();
    }
  }

}
