/*
 * A square view that draws one sticker thumbnail from assets and lets the user drag it by touch.
 * Its side is scaled against a 250-unit space: onDraw scales the canvas up and touch coordinates
 * are divided back down. This keeps drawX and drawY in the same units as StickerActivity's
 * 250-pixel frames, which read them through getDrawPoint. To change the sticker, call
 * setStickerAsset and then init.
 */
package com.bradano.bbmgifeffect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class StickerView extends View {
    /**
     * Starting position of the sticker in 250-unit space.
     */
    private float drawX = 140;
    private float drawY = 170;

    private float touchX,touchY;
    private float moveX,moveY;
    private int sizeView;
    private float scale = 1;

    private boolean touched = false;
    private boolean moving = false;
    private String stickerAsset = "01_180";
    private Bitmap sticker;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stores only the key; init must be called afterwards to load the matching bitmap.
     */
    public void setStickerAsset(String stickerAsset){
        this.stickerAsset = stickerAsset;
    }

    /**
     * Returns a new array on each call, so callers cannot move the sticker through it.
     */
    public float []getDrawPoint(){
        float result[] = new float[2];
        result[0] = drawX;
        result[1] = drawY;
        return result;
    }

    /**
     * Loads sticker/thumb/<key>.png. If that throws an IOException, the previous bitmap stays in
     * place.
     */
    public void init(){
        AssetManager assetManager = getContext().getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("sticker/thumb/" + stickerAsset + ".png");
            sticker = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The square side is the smaller offered dimension. For example, a 500 px side gives a
        // scale of 2.0.
        sizeView = Math.min(width, height);
        setMeasuredDimension(sizeView, sizeView);
        scale = sizeView/250f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(scale, scale);
        // sticker stays null if the asset failed to load, and then nothing is drawn.
        if (sticker != null)
            canvas.drawBitmap(sticker, drawX, drawY,null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(stickerAsset == null || sticker == null)
            return false;

        int eventAction = event.getAction();
        // Converts screen pixels to the 250-unit space that drawX and drawY use.
        touchX = event.getX()/scale;
        touchY = event.getY()/scale;

        switch (eventAction)
        {
            case MotionEvent.ACTION_DOWN:
                // Hit test against the bitmap's own size in 250-unit space, so a drag starts only
                // inside the sticker.
                touched = (touchX >= drawX && touchX <= drawX+sticker.getWidth())
                        && (touchY >= drawY && touchY <= drawY+sticker.getHeight()) ? true : false;
                // Stores where the finger sits inside the sticker so the grab point stays under
                // it. Touching 150,180 with the sticker at 140,170 stores an offset of 10,10.
                moveX = touchX - drawX;
                moveY = touchY - drawY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touched)
                {
                    drawX = touchX - moveX;
                    drawY = touchY - moveY;
                }
                moving = true;
                break;

            // Up, cancel and any other action end the drag.
            default:
                touched = false;
                moving = false;
        }
        if (touched && moving)
            invalidate();

        // Returning true keeps the move events coming after a down event.
        return true;
    }
}
