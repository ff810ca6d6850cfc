/*
 * Lets the user drag a fixed-size frame of the requested aspect over a picture and returns the
 * part inside it. onCreate decodes the file at image-path and builds a CropView, whose frame is
 * kept in bitmap pixels. crop() reads that frame to cut the result, may scale it to outputX by
 * outputY, and then either puts it in the result intent or writes it back over the file. The frame
 * is only ever moved, never resized, and dragging keeps it inside the bitmap.
 */
package com.bradano.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;

/**
 * Crop screen. Extras read: image-path (the picture file), aspectX and aspectY (shape of the
 * frame), outputX and outputY (size of the result), scale and scaleUpIfNeeded, return-data.
 * With return-data the cropped bitmap comes back under "data"; otherwise it is written over
 * image-path and that path comes back under "image-path". Cancel and back give RESULT_CANCELED.
 */
public class CropImage extends Activity {
	private Bitmap bitmap;
	private CropView cropView;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		path = in.getStringExtra("image-path");
		// A missing path or a file that does not decode cancels at once, before any view exists,
		// so crop() can rely on bitmap being set.
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// With no aspect extras the frame is square.
		cropView = new CropView(this, bitmap, in.getIntExtra("aspectX", 1), in.getIntExtra("aspectY", 1));

		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText("Crop");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void crop() {
		Intent in = getIntent();
		RectF f = cropView.frame;
		// The frame's float size is truncated and kept at 1 pixel or more so that createBitmap
		// gets a valid size.
		int w = Math.max(1, (int) f.width()), h = Math.max(1, (int) f.height());
		// Rounding left can push the cut one pixel past the edge, so x is pulled back. For a width
		// of 1000, w 600 and left 400.6, the rounded 401 becomes 400.
		int x = Math.min(Math.round(f.left), bitmap.getWidth() - w);
		int y = Math.min(Math.round(f.top), bitmap.getHeight() - h);
		Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
		int outX = in.getIntExtra("outputX", 0);
		int outY = in.getIntExtra("outputY", 0);
		// bigger means the crop already meets the output size in both directions, so scaling to
		// that size can only shrink it or keep it.
		boolean bigger = result.getWidth() >= outX && result.getHeight() >= outY;
		// Scaling needs both output sizes, scale left on, and either a crop at least that big or
		// scaleUpIfNeeded. A 300x300 crop with 500x500 output stays 300x300 unless scaleUpIfNeeded
		// is set.
		if (outX > 0 && outY > 0 && in.getBooleanExtra("scale", true)
				&& (bigger || in.getBooleanExtra("scaleUpIfNeeded", false))) {
			result = Bitmap.createScaledBitmap(result, outX, outY, true);
		}
		Intent data = new Intent();
		if (in.getBooleanExtra("return-data", false)) {
			data.putExtra("data", result);
		} else {
			try {
				FileOutputStream out = new FileOutputStream(path);
				String lower = path.toLowerCase();
				// The format follows the file extension, ignoring case, and any other extension
				// gets PNG. Quality 95 matters only for JPEG.
				boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
				result.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			data.putExtra("image-path", path);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Shows the picture scaled to fit, with the largest frame of the asked aspect that fits in it.
	 * The frame is kept in bitmap pixels and is dragged like StickerView's sticker.
	 */
	static class CropView extends View {
		final RectF frame = new RectF();
		private final Bitmap bitmap;
		private final RectF dst = new RectF();
		private final Paint dim = new Paint();
		private final Paint line = new Paint();
		private float scale = 1, moveX, moveY;
		private boolean touched = false;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			this.bitmap = bitmap;
			// A non-positive aspect on either side falls back to a square.
			if (aspectX <= 0 || aspectY <= 0) aspectX = aspectY = 1;
			// Finds the largest frame of the aspect: it starts at full width, and if that is too
			// tall it uses full height instead. On an 800x600 bitmap, 16:9 gives 800x450, while
			// 1:1 first gives 800x800 and then becomes 600x600.
			float w = bitmap.getWidth(), h = w * aspectY / aspectX;
			if (h > bitmap.getHeight()) {
				h = bitmap.getHeight();
				w = h * aspectX / aspectY;
			}
			frame.set(0, 0, w, h);
			// The frame starts centred on the picture.
			frame.offset((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2);
			dim.setColor(0x99000000);
			line.setColor(Color.WHITE);
			line.setStyle(Paint.Style.STROKE);
			line.setStrokeWidth(3);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The smaller ratio fits the whole picture in the view, and dst is the centred area it
			// fills. A 1000x500 bitmap in a 500x500 view gets scale 0.5 and dst (0, 125, 500,
			// 375).
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
			dst.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, dst, null);
			// The frame corners are mapped from bitmap pixels to view coordinates.
			float l = dst.left + frame.left * scale, t = dst.top + frame.top * scale;
			float r = dst.left + frame.right * scale, b = dst.top + frame.bottom * scale;
			// The area outside the frame is darkened.
			canvas.drawRect(dst.left, dst.top, dst.right, t, dim);
			canvas.drawRect(dst.left, b, dst.right, dst.bottom, dim);
			canvas.drawRect(dst.left, t, l, b, dim);
			canvas.drawRect(r, t, dst.right, b, dim);
			canvas.drawRect(l, t, r, b, line);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The touch point is turned into bitmap pixels, the inverse of the mapping used in
			// onDraw.
			float x = (event.getX() - dst.left) / scale;
			float y = (event.getY() - dst.top) / scale;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A drag counts only if it starts inside the frame. moveX and moveY keep where
					// the finger grabbed it, so the frame does not jump to put its corner under
					// the finger.
					touched = frame.contains(x, y);
					moveX = x - frame.left;
					moveY = y - frame.top;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touched) {
						// The new corner is clamped to the range 0 to (bitmap size minus frame
						// size), so the frame stays wholly on the picture.
						float left = Math.max(0, Math.min(x - moveX, bitmap.getWidth() - frame.width()));
						float top = Math.max(0, Math.min(y - moveY, bitmap.getHeight() - frame.height()));
						frame.offsetTo(left, top);
						invalidate();
					}
					break;
				// Up, cancel and any other action end the drag.
				default:
					touched = false;
			}
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		}
	}
}
