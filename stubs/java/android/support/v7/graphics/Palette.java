/*
 * Unlike the support library, which quantizes the bitmap into scored swatches, this stub picks one
 * sampled pixel: the most saturated one that is at least half opaque and half bright.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;

/**
 * Stand-in for the support library's Palette (palette-v7 is served in no version here).
 * The vibrant colour is the most saturated sampled pixel that is bright enough.
 */
public class Palette {

    private static final int SAMPLES = 64;
    private static final float MIN_SATURATION = 0.35f;
    private static final float MIN_BRIGHTNESS = 0.5f;

    private final Integer vibrantColor;

    private Palette(Integer vibrantColor) {
        this.vibrantColor = vibrantColor;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int getVibrantColor(int defaultColor) {
        return vibrantColor != null ? vibrantColor : defaultColor;
    }

    public static class Builder {

        private final Bitmap bitmap;

        private Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            Integer best = null;
            float bestSaturation = MIN_SATURATION;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int stepX = Math.max(1, width / SAMPLES);
            int stepY = Math.max(1, height / SAMPLES);
            for (int y = 0; y < height; y += stepY) {
                for (int x = 0; x < width; x += stepX) {
                    int color = bitmap.getPixel(x, y);
                    if ((color >>> 24) < 128) {
                        continue;
                    }
                    int r = (color >> 16) & 0xff;
                    int g = (color >> 8) & 0xff;
                    int b = color & 0xff;
                    int max = Math.max(r, Math.max(g, b));
                    int min = Math.min(r, Math.min(g, b));
                    if (max == 0 || max / 255f < MIN_BRIGHTNESS) {
                        continue;
                    }
                    float saturation = (max - min) / (float) max;
                    if (saturation > bestSaturation) {
                        bestSaturation = saturation;
                        best = color | 0xff000000;
                    }
                }
            }
            return new Palette(best);
        }
    }
}
