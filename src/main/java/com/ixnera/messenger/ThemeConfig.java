/*
 * Holds start and end colors as hex strings with alpha values, each alpha defaulting to 0.5.
 */
package com.ixnera.messenger;

public class ThemeConfig {
  public float startAlpha = 0.5f;
  public String startColor = "#000000";
  public float endAlpha = 0.5f;
  public String endColor = "#1878fb";
}
