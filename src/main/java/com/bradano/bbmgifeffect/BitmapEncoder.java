package com.bradano.bbmgifeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Static bitmap helpers: resizing, copying a picked picture, TextActivity's text frames, the
 * watermark colours and the colour filters of ColorActivity. Every filter leaves its source
 * untouched and returns a new ARGB_8888 bitmap of the same size.
 */
public class BitmapEncoder {

    /**
     * Watermark colours 1 to 11, in the order of the screens' getListColorWatermark.
     */
    private static final int[] colorsWatermark = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY,
            Color.MAGENTA, Color.RED, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.BLACK};

    /**
     * Always a new bitmap, even at the same size: callers recycle the source right after.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Always ARGB_8888, whatever the source config; the whole source is scaled into the new
        // size with bitmap filtering.
        Bitmap out = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bm, null, new Rect(0, 0, newWidth, newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Copies the content behind uri into file; false when it cannot be read or written.
     */
    public static boolean saveImageUri(Context context, Uri uri, File file) {
        // Both streams close on every path, the output first; a failed read or write falls into
        // the catch.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read gives -1 at the end of the content. The buffer is never empty, so 0 never ends
            // a copy early.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One 300x300 frame on colorBg with the text wrapped and centred in the bold form of
     * font/<font>.ttf; with a textWatermark, the watermark row at the bottom. It is
     * BitmapEncoderAdvance's still frame of this one text.
     */
    public static Bitmap writeText(Context context, String text, String font, int size, int color, int colorBg, String iconWatermark, String textWatermark, int colorWatermark) {
        TextComp textComp = new TextComp();
        textComp.text = text;
        textComp.font = font;
        textComp.textSize = size;
        textComp.textColorPrimary = color;
        ArrayList<TextComp> list = new ArrayList<>();
        list.add(textComp);
        return BitmapEncoderAdvance.getFirstTextAdvance(context, list, colorBg, iconWatermark, textWatermark, colorWatermark,
                null, BitmapEncoderAdvance.centerMiddle, null);
    }

    /**
     * Colour of watermark colour index 1 to 11; black for any other index.
     */
    public static int getColorWatermark(int index) {
        // Index 0, a negative index or 12 and above gives black, the same as index 11.
        return index >= 1 && index <= colorsWatermark.length ? colorsWatermark[index - 1] : Color.BLACK;
    }

    /**
     * Draws src through the colour matrix into a new bitmap.
     */
    private static Bitmap applyColorMatrix(Bitmap src, ColorMatrix cm) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static int[] getPixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap fromPixels(int[] pixels, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    /**
     * Adds value (-255 to 255) to each of red, green and blue.
     */
    public static Bitmap doBrightness(Bitmap src, int value) {
        // Alpha is left as it is. The filter clamps each channel to 0..255, so value 40 turns
        // (100, 100, 100) into (140, 140, 140) and 230 into 255.
        return applyColorMatrix(src, new ColorMatrix(new float[]{
                1, 0, 0, 0, value, 0, 1, 0, 0, value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0}));
    }

    public static Bitmap doGreyscale(Bitmap src) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return applyColorMatrix(src, cm);
    }

    /**
     * Multiplies each channel by its factor: (0.8, 0, 0) leaves 80% of the red and nothing else.
     */
    public static Bitmap doColorFilter(Bitmap src, float red, float green, float blue) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(red, green, blue, 1);
        return applyColorMatrix(src, cm);
    }

    public static Bitmap doInvert(Bitmap src) {
        // Each channel becomes 255 minus itself, so 200 turns into 55; alpha is kept.
        return applyColorMatrix(src, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
    }

    /**
     * Stretches each channel away from mid grey by (100 + value) / 100.
     */
    public static Bitmap doContrast(Bitmap src, int value) {
        // value 50 gives c = 1.5 and t = -64, so 200 turns into 236 and 128 stays 128. value -100
        // gives c = 0, and the whole picture turns mid grey.
        float c = (100 + value) / 100f, t = 128 * (1 - c);
        return applyColorMatrix(src, new ColorMatrix(new float[]{
                c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }

    /**
     * Each channel becomes mid grey plus the difference between its lower right and upper left
     * neighbours, so edges stand out as a relief.
     */
    public static Bitmap emboss(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = getPixels(src), out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Neighbours past an edge are clamped to the edge, so border pixels compare with
                // themselves or a side neighbour, never outside the array.
                int a = in[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
                int b = in[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)];
                // Source alpha is dropped and every output pixel is opaque. A red of 150 upper
                // left and 200 lower right gives 178.
                out[y * w + x] = Color.argb(255, clamp(128 + Color.red(b) - Color.red(a)),
                        clamp(128 + Color.green(b) - Color.green(a)), clamp(128 + Color.blue(b) - Color.blue(a)));
            }
        }
        return fromPixels(out, w, h);
    }

    /**
     * Raises one channel (type 1 red, 2 green, 3 blue) by percent: 0.5 means 50% more.
     */
    public static Bitmap boost(Bitmap src, int type, float percent) {
        ColorMatrix cm = new ColorMatrix();
        float f = 1 + percent;
        // A type outside 1..3 scales every channel by 1, which gives an unchanged copy.
        cm.setScale(type == 1 ? f : 1, type == 2 ? f : 1, type == 3 ? f : 1, 1);
        return applyColorMatrix(src, cm);
    }

    /**
     * Random bright specks: about one pixel in eight gets a random light colour.
     */
    public static Bitmap applyFleaEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        Random random = new Random();
        for (int i = 0; i < pixels.length; i++) {
            if (random.nextInt(8) == 0)
                pixels[i] = 0xFFC0C0C0 | random.nextInt(0x1000000);
        }
        return fromPixels(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Random dark specks: about one pixel in eight turns black.
     */
    public static Bitmap applyBlackFilter(Bitmap src) {
        int[] pixels = getPixels(src);
        Random random = new Random();
        for (int i = 0; i < pixels.length; i++) {
            if (random.nextInt(8) == 0)
                pixels[i] = Color.BLACK;
        }
        return fromPixels(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Saturation times (1 + level).
     */
    public static Bitmap applySaturationFilter(Bitmap src, int level) {
        ColorMatrix cm = new ColorMatrix();
        // level 0 keeps the picture, -1 makes it grey and 1 doubles the saturation.
        cm.setSaturation(1 + level);
        return applyColorMatrix(src, cm);
    }

    /**
     * Turns every hue by level * 30 degrees, keeping the brightness.
     */
    public static Bitmap applyHueFilter(Bitmap src, int level) {
        // The angle is a whole multiple of 30 degrees; level 12 is a full turn and gives the
        // picture back.
        double angle = Math.toRadians(level * 30);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        // Luminance weights summing to 1: every row's sine terms cancel, so greys keep their
        // value. Level 0 gives cos 1 and sin 0, which is the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return applyColorMatrix(src, new ColorMatrix(new float[]{
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * The picture in one tone: its grey levels coloured with the light colour of hue degree.
     */
    public static Bitmap tintImage(Bitmap src, int degree) {
        // Half saturation at full value: degree 0 gives about (255, 128, 128).
        int tint = Color.HSVToColor(new float[]{degree, 0.5f, 1f});
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 1);
        // postConcat applies the scale after the grey. White ends as the tint and black stays
        // black. The other order would grey the tint away.
        cm.postConcat(scale);
        return applyColorMatrix(src, cm);
    }

    /**
     * Box blur of the given radius on the picture scaled by scale, brought back to full size.
     */
    public static Bitmap fastblur(Bitmap src, float scale, int radius) {
        // A 400x300 picture at scale 0.25 is blurred at 100x75, so each radius step covers four
        // source pixels. The floor of 1 keeps tiny scales from making an empty bitmap.
        int w = Math.max(1, Math.round(src.getWidth() * scale)), h = Math.max(1, Math.round(src.getHeight() * scale));
        int[] pixels = getPixels(getResizedBitmap(src, w, h)), temp = new int[w * h];
        // Horizontal pass into temp, then vertical pass back into pixels. The vertical call swaps
        // len and lines because columns are h long.
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        return getResizedBitmap(fromPixels(pixels, w, h), src.getWidth(), src.getHeight());
    }

    /**
     * Averages each pixel with its radius neighbours along one direction: step is the index
     * distance between neighbours, lineStep the distance between lines, len the line length.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window shrinks at the ends and n counts only the pixels taken. Edges are not
                // darkened, and radius 2 at i = 0 averages 3 pixels. Radius 0 copies.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[l * lineStep + k * step];
                    // Unsigned shift, so an opaque alpha sums as 255 rather than as a negative
                    // number.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    /**
     * The middle half of the picture enlarged to the whole size.
     */
    public static Bitmap getZoomBitmap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // At 400 wide the source runs from 100 to 300: 200 middle pixels stretched to 400, a 2x
        // zoom.
        new Canvas(out).drawBitmap(src, new Rect(w / 4, h / 4, w - w / 4, h - h / 4), new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * The picture made smaller on white with two shadows, a dark one and a lighter one further
     * down and right.
     */
    public static Bitmap createShadowDouble(Bitmap src) {
        // At 300x300, d is 10. The picture goes to 10..270, the dark shadow to 20..280 and the
        // light one to 30..290. Below 30 wide, d stays 1.
        int w = src.getWidth(), h = src.getHeight(), d = Math.max(1, w / 30);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(0x60000000);
        // The light shadow goes first so the dark one covers their overlap, and the picture goes
        // on top of both.
        canvas.drawRect(3 * d, 3 * d, w - d, h - d, paint);
        paint.setColor(0xA0000000);
        canvas.drawRect(2 * d, 2 * d, w - 2 * d, h - 2 * d, paint);
        canvas.drawBitmap(src, null, new Rect(d, d, w - 3 * d, h - 3 * d), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
