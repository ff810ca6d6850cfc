/*
 * Renders text compositions onto 300 by 300 pixel bitmaps, either as one still frame or as a pair
 * of frames that differ by small offsets, colour, outline or size to make a two-step animation.
 * Each renderer paints a background first: the caller's bitmap, else a style image from assets,
 * else a flat colour. It then draws an optional bottom watermark row, whose height is reserved,
 * and stacks one StaticLayout per TextComp vertically with 3 px gaps. The layout builders load the
 * TextComp's font from assets as "font/<name>.ttf", make it bold and wrap the text to the given
 * width.
 */
package com.bradano.bbmgifeffect;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BitmapEncoderAdvance extends BitmapEncoder {

    /**
     * Side of the square canvas in pixels; the renderers also pass it as the wrap width, so every
     * text line wraps at 300 px.
     */
    public static final int sizeArea = 300;
    /**
     * Values for posText; centerMiddle is never compared, it gets centred placement because that
     * is the result for any value other than centerTop or centerBottom.
     */
    public static final int centerTop = 1;
    public static final int centerMiddle = 2;
    public static final int centerBottom = 3;

    /**
     * Builds a wrapped bold layout, coloured with textColorPrimary when primaryColor is true and
     * textColorSecondary otherwise; spacing multiplier 1.0, extra 0 and includePad false make
     * getHeight just the sum of the line heights. The font asset is loaded again on every call.
     */
    public static StaticLayout getTextLayoutRegular(Context context, TextComp textComp, int size, boolean primaryColor) {
        Paint txtPaint = new Paint();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/" + textComp.font + ".ttf");
        Typeface boldTypeface = Typeface.create(font, Typeface.BOLD);
        txtPaint.setTypeface(boldTypeface);
        txtPaint.setTextSize(textComp.textSize);
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(primaryColor ? textComp.textColorPrimary : textComp.textColorSecondary);
        TextPaint textPaint = new TextPaint(txtPaint);
        textPaint.setColor(primaryColor ? textComp.textColorPrimary : textComp.textColorSecondary);
        return new StaticLayout(textComp.text, textPaint, size, textComp.align, 1.0f, 0.0f, false);
    }

    /**
     * Outline variant in the secondary colour, with a stroke width of a sixth of textSize, e.g. 4
     * for a size of 24; half of the stroke falls outside the glyph edges.
     */
    public static StaticLayout getTextLayoutStroke(Context context, TextComp textComp, int size) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/" + textComp.font + ".ttf");
        Typeface boldTypeface = Typeface.create(font, Typeface.BOLD);
        Paint txtPaint = new Paint();
        txtPaint.setTypeface(boldTypeface);
        txtPaint.setAlpha(100);
        txtPaint.setTextSize(textComp.textSize);
        txtPaint.setAntiAlias(true);
        txtPaint.setStyle(Paint.Style.STROKE);
        txtPaint.setStrokeWidth(textComp.textSize / 6);
        txtPaint.setColor(textComp.textColorSecondary);
        TextPaint textPaint = new TextPaint(txtPaint);
        return new StaticLayout(textComp.text, textPaint, size, textComp.align, 1.0f, 0.0f, false);
    }

    /**
     * Solid glyphs in the primary colour; the stroke renderer draws this over the outline layout
     * at the same offset, so the outline shows as a rim around the letters.
     */
    public static StaticLayout getTextLayoutFill(Context context, TextComp textComp, int size) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/" + textComp.font + ".ttf");
        Typeface boldTypeface = Typeface.create(font, Typeface.BOLD);
        Paint txtPaint = new Paint();
        txtPaint.setTypeface(boldTypeface);
        txtPaint.setTextSize(textComp.textSize);
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(textComp.textColorPrimary);
        txtPaint.setStyle(Paint.Style.FILL);
        TextPaint textPaint = new TextPaint(txtPaint);
        return new StaticLayout(textComp.text, textPaint, size, textComp.align, 1.0f, 0.0f, false);
    }


    /**
     * Returns a single frame: background, then the watermark row when watermarkBott is non-null,
     * then every TextComp stacked top to bottom in list order at the vertical position chosen by
     * posText.
     */
    public static Bitmap getFirstTextAdvance(Context context, ArrayList<TextComp> listTextComponent, int tempBackColor, String watermark, String watermarkBott, int index, Bitmap bg, int posText, String style) {
        Bitmap bitmap = Bitmap.createBitmap(sizeArea, sizeArea, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //BG
        if (bg != null)
            canvas.drawBitmap(bg, 0, 0, null);
        else if (style != null) {
            Bitmap bgBMP;
            // Prefers the "_2" style image and falls back to "_1" when the first decode returns
            // null; the decoded image is recycled straight after drawing because the canvas
            // already holds its pixels.
            bgBMP = getAssetBitmap(context, "bg/big/" + style + "_2.png");
            if (bgBMP == null) {
                bgBMP = getAssetBitmap(context, "bg/big/" + style + "_1.png");
            }
            canvas.drawBitmap(bgBMP, 0, 0, null);
            if (bgBMP != null && !bgBMP.isRecycled())
                bgBMP.recycle();
        } else {
            Paint p = new Paint();
            p.setColor(tempBackColor);
            canvas.drawPaint(p);
        }
        //watermark
        int spaceUsedBot = 0;
        // The row is centred as a whole: its width is the icon width plus a 5 px gap plus the text
        // width. With a 20 px icon and 80 px of text the total is 105, so x = (300 - 105) / 2 =
        // 97, the icon sits at 97 and the text starts at 122.
        if (watermarkBott != null) {
            int widthTotal = 0;
            Bitmap watermarkBMP = null;
            if (watermark != null) {
                watermarkBMP = getAssetBitmap(context, "watermark/" + watermark + "/" + Integer.toString(index) + ".png");
                widthTotal += watermarkBMP.getWidth() + 5;
            }
            Paint paint2 = new Paint();
            paint2.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Arial.ttf"));
            paint2.setTextSize(12);
            paint2.setColor(getColorWatermark(index));
            Rect bounds = new Rect();
            paint2.getTextBounds(watermarkBott, 0, watermarkBott.length(), bounds);
            widthTotal += bounds.width();
            int xVal = (sizeArea - widthTotal) / 2;
            // Reserved height, text height plus 6, which later lifts bottom-placed text clear of
            // the row.
            spaceUsedBot = bounds.height() + 6;
            if (watermark != null) {
                // Puts the icon's bottom edge 6 px above the canvas edge.
                int yVal = sizeArea - watermarkBMP.getHeight() - 6;
                canvas.drawBitmap(watermarkBMP, xVal, yVal, null);
                xVal += watermarkBMP.getWidth() + 5;
            }
            // drawText takes the baseline as y, so with a 9 px tall text spaceUsedBot is 15 and
            // the baseline lands at y = 285.
            canvas.drawText(watermarkBott, xVal, sizeArea - spaceUsedBot, paint2);
        }
        //Text
        int sizeComp = listTextComponent.size();
        StaticLayout[] staticLayout = new StaticLayout[sizeComp];
        float heightTotal = 0;
        // heightTotal is the sum of all layout heights plus 3 px between each pair of neighbouring
        // layouts.
        for (int i = 0; i < listTextComponent.size(); i++) {
            staticLayout[i] = getTextLayoutRegular(context, listTextComponent.get(i), sizeArea, true);
            heightTotal += staticLayout[i].getHeight();
            if (i > 0)
                heightTotal += 3;
        }
        // Two 40 px layouts give heightTotal 83 and freeSpace 217: centred yOffset is 108.5, top
        // is 10, and bottom with spaceUsedBot 15 is 217 - 15 - 7 = 195, so the block ends at 278.
        // Text taller than 300 makes freeSpace negative and the centred start goes above the
        // canvas.
        float freeSpace = sizeArea - heightTotal;
        float yOffset = freeSpace / 2;
        if (posText == centerTop)
            yOffset = 10;
        else if (posText == centerBottom)
            yOffset = freeSpace - spaceUsedBot - 7;
        for (int i = 0; i < sizeComp; i++) {
            // StaticLayout draws from the canvas origin, so each layout is shifted down by yOffset
            // and the shift is undone before the next one.
            canvas.translate(0, yOffset);
            staticLayout[i].draw(canvas);
            canvas.translate(-0, -yOffset);
            yOffset += staticLayout[i].getHeight() + 3;
        }
        return bitmap;
    }

    /**
     * Returns two frames with identical watermark and layout positions, computed as in
     * getFirstTextAdvance. With a style, frame 0 gets the "_1" image and frame 1 the "_2" image;
     * the frames then differ by each TextComp's textAnimation.
     */
    public static Bitmap[] getTextAnimationAdvance(Context context, ArrayList<TextComp> listTextComponent, int tempBackColor, String watermark, String watermarkBott, int index, Bitmap bg, int posText, String style) {
        Bitmap[] bitmapFrames = new Bitmap[2];
        bitmapFrames[0] = Bitmap.createBitmap(sizeArea, sizeArea, Bitmap.Config.ARGB_8888);
        bitmapFrames[1] = Bitmap.createBitmap(sizeArea, sizeArea, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(tempBackColor);
        Canvas canvas = new Canvas(bitmapFrames[0]);
        Canvas canvas1 = new Canvas(bitmapFrames[1]);
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, null);
            canvas1.drawBitmap(bg, 0, 0, null);
        } else if (style != null) {
            Bitmap bgBMP;
            bgBMP = getAssetBitmap(context, "bg/big/" + style + "_1.png");
            canvas.drawBitmap(bgBMP, 0, 0, null);
            Bitmap bgBMP2 = getAssetBitmap(context, "bg/big/" + style + "_2.png");
            if (bgBMP2 == null) {
                // Without a second style image, frame 1 gets a copy of the first image, so both
                // frames share one background.
                bgBMP2 = Bitmap.createBitmap(bgBMP);
            }
            canvas1.drawBitmap(bgBMP2, 0, 0, null);
            // Both images are recycled once drawn; bgBMP2 may be its own copy, so it is released
            // separately.
            if (bgBMP != null && !bgBMP.isRecycled())
                bgBMP.recycle();
            if (bgBMP2 != null && !bgBMP2.isRecycled())
                bgBMP2.recycle();
        } else {
            canvas.drawPaint(paint);
            canvas1.drawPaint(paint);
        }
        //watermark
        int spaceUsedBot = 0;
        if (watermarkBott != null) {
            int widthTotal = 0;
            Bitmap watermarkBMP = null;
            if (watermark != null) {
                watermarkBMP = getAssetBitmap(context, "watermark/" + watermark + "/" + Integer.toString(index) + ".png");
                widthTotal += watermarkBMP.getWidth() + 5;
            }
            Paint paint2 = new Paint();
            paint2.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Arial.ttf"));
            paint2.setTextSize(12);
            paint2.setColor(getColorWatermark(index));
            // Unlike the single-frame renderer, this watermark text is antialiased.
            paint2.setAntiAlias(true);
            Rect bounds = new Rect();
            paint2.getTextBounds(watermarkBott, 0, watermarkBott.length(), bounds);
            widthTotal += bounds.width();
            int xVal = (sizeArea - widthTotal) / 2;
            spaceUsedBot = bounds.height() + 6;
            if (watermark != null) {
                int yVal = sizeArea - watermarkBMP.getHeight() - 6;
                canvas.drawBitmap(watermarkBMP, xVal, yVal, null);
                canvas1.drawBitmap(watermarkBMP, xVal, yVal, null);
                xVal += watermarkBMP.getWidth() + 5;
            }
            canvas.drawText(watermarkBott, xVal, sizeArea - spaceUsedBot, paint2);
            canvas1.drawText(watermarkBott, xVal, sizeArea - spaceUsedBot, paint2);
        }
        //Text
        int sizeComp = listTextComponent.size();
        StaticLayout[] staticLayout = new StaticLayout[sizeComp];
        float heightTotal = 0;
        for (int i = 0; i < listTextComponent.size(); i++) {
            staticLayout[i] = getTextLayoutRegular(context, listTextComponent.get(i), sizeArea, true);
            heightTotal += staticLayout[i].getHeight();
            if (i > 0)
                heightTotal += 3;
        }
        float freeSpace = sizeArea - heightTotal;
        float yOffset = freeSpace / 2;
        if (posText == centerTop)
            yOffset = 10;
        else if (posText == centerBottom)
            yOffset = freeSpace - spaceUsedBot - 7;
        for (int i = 0; i < sizeComp; i++) {
            TextComp textComp = listTextComponent.get(i);
            if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.shakeVertical)) {
                canvas.translate(0, yOffset - 5);
                staticLayout[i].draw(canvas);
                canvas.translate(-0, -(yOffset - 5));
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.shakeHorizontal)) {
                canvas.translate(-5, yOffset);
                staticLayout[i].draw(canvas);
                canvas.translate(5, -yOffset);
            } else {
                canvas.translate(0, yOffset);
                staticLayout[i].draw(canvas);
                canvas.translate(-0, -yOffset);
            }
            yOffset += staticLayout[i].getHeight() + 3;
        }
        // second frame
        yOffset = freeSpace / 2;
        if (posText == centerTop)
            yOffset = 10;
        else if (posText == centerBottom)
            yOffset = freeSpace - spaceUsedBot - 7;
        for (int i = 0; i < sizeComp; i++) {
            TextComp textComp = listTextComponent.get(i);
            if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.shakeVertical)) {
                canvas1.translate(0, yOffset + 5);
                staticLayout[i].draw(canvas1);
                canvas1.translate(-0, -(yOffset + 5));
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.shakeHorizontal)) {
                canvas1.translate(+5, yOffset);
                staticLayout[i].draw(canvas1);
                canvas1.translate(-5, -yOffset);
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.changeColor)) {
                canvas1.translate(0, yOffset);
                StaticLayout newLayout = getTextLayoutRegular(context, textComp, sizeArea, false);
                newLayout.draw(canvas1);
                canvas1.translate(-0, -yOffset);
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.stroke)) {
                canvas1.translate(0, yOffset);
                StaticLayout outerLayout = getTextLayoutStroke(context, textComp, sizeArea);
                outerLayout.draw(canvas1);
                StaticLayout fillLayout = getTextLayoutFill(context, textComp, sizeArea);
                fillLayout.draw(canvas1);
                canvas1.translate(-0, -yOffset);
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.zoom)) {
                canvas1.translate(0, yOffset - 4);
                // Draws the line 8 larger in this frame only, then gives back the size the user
                // set; the 4 px upward shift offsets part of the growth.
                textComp.textSize += 8;
                StaticLayout zoomLayout = getTextLayoutRegular(context, textComp, sizeArea, true);
                textComp.textSize -= 8;
                zoomLayout.draw(canvas1);
                canvas1.translate(-0, -(yOffset - 4));
            } else if (textComp.textAnimation.equalsIgnoreCase(TextAnimationStyle.noAnimation)) {
                canvas1.translate(0, yOffset);
                staticLayout[i].draw(canvas1);
                canvas1.translate(-0, -yOffset);
            }
            // Advances by the cached regular layout's height, not the zoomed one, so lines below a
            // zoomed line keep their frame-0 positions.
            yOffset += staticLayout[i].getHeight() + 3;
        }
        return bitmapFrames;
    }

    /**
     * Lists every entry in an asset folder and decodes each one into a GridItem, with fileName set
     * to the entry name minus every ".png" occurrence. An IOException stops the loop and returns
     * the items collected so far, which may be none.
     */
    public static ArrayList<GridItem> getListStyleBackground(Context mContext, String folderName) {
        ArrayList<GridItem> listsItemTemp = new ArrayList<>();
        Resources res = mContext.getResources();
        AssetManager assetManager = res.getAssets();
        try {
            String[] list = assetManager.list(folderName);
            for (int i = 0; i < list.length; i++) {
                InputStream ims = assetManager.open(folderName + "/" + list[i]);
                GridItem item = new GridItem();
                item.gbr = BitmapFactory.decodeStream(ims);
                ims.close();
                item.fileName = list[i].replace(".png", "");
                listsItemTemp.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listsItemTemp;
    }

    /**
     * Returns null when the asset cannot be opened or read; decodeStream can also give null for
     * data it cannot decode.
     */
    public static Bitmap getAssetBitmap(Context mContext, String fileName) {
        Bitmap bmp = null;
        Resources res = mContext.getResources();
        AssetManager assetManager = res.getAssets();
        try {
            InputStream ims = assetManager.open(fileName);
            bmp = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
