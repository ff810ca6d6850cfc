/*
 * Lets the user pick a picture, crop it to a 250 px square, drag a multi-frame sticker over it,
 * and then preview, save or share the result as an animated GIF. Picking a picture copies it to
 * fileCrop and starts CropImage from onActivityResult. The crop result stores pathPhoto, and
 * onResume's updateIV decodes that path into pic. getImageSticker builds one frame per sticker
 * asset by drawing pic and then that frame at the StickerView's draw point. The preview plays
 * these frames in an AnimationDrawable, and createGif encodes them on a background thread. delay,
 * sticker and pathPhoto survive recreation through the saved-state bundle, but pic is rebuilt only
 * in updateIV.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradano.crop.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerActivity extends Activity {

    /**
     * Side length in pixels of the cropped photo and of every composed frame. It is also the crop
     * aspect and output size and the default share size, and createGif skips resizing when the
     * requested size equals it.
     */
    public final static int sizePic = 250;
    /**
     * Request codes that onActivityResult uses to tell the image-picker result from the crop
     * result.
     */
    private final static int REQ_SELECT_PICTURE = 1;
    private final static int REQ_DO_CROP = 2;
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private final static String id_pathPhoto = "pathPhoto";
    private final static String id_frame = "frame";
    private final static String id_delay = "delay";
    private final static String id_sticker = "sticker";

    private int frame;
    /**
     * Duration of each frame in milliseconds, used by both the preview and the GIF encoder. It is
     * set from the selected sticker's name suffix or from the seek bar, whose range is 0 to 1200.
     */
    private int delay;
    private ProgressDialog pd;
    /**
     * Path of the cropped image returned by CropImage. It stays null until a crop finishes, and
     * the sticker chooser refuses to open while it is null.
     */
    private String pathPhoto;
    InterstitialAd mInterstitialAd;

    /**
     * Decoded only in updateIV. Preview, save and share all refuse to run while it is null.
     */
    private Bitmap pic;
    /**
     * Asset key of the form folder_delay. For "01_180", the frames are read from sticker/01 and
     * the default delay is 180 ms.
     */
    private String sticker = "01_180";

    private ImageButton open_btn;
    private ImageButton sticker_btn;
    private ImageButton delay_btn;
    private ImageButton preview_btn;
    private ImageButton save_btn;
    private ImageButton share_btn;
    private SquareImageView square_iv;
    private StickerView sticker_view;

    /**
     * Temporary copy of the picked image, handed to the crop activity by path.
     */
    private File fileCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // These defaults apply on first launch and are overwritten below when a saved state
        // exists.
        frame = 4;
        delay = 180;

        AdView adView = (AdView) this.findViewById(R.id.adStickerView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Each time the interstitial is closed, onAdClosed loads a new one, so one can be ready
        // after the next successful save.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        open_btn = (ImageButton) findViewById(R.id.openStickerBtn);
        sticker_btn = (ImageButton) findViewById(R.id.changeStickerBtn);
        delay_btn = (ImageButton) findViewById(R.id.delayStickerBtn);
        preview_btn = (ImageButton) findViewById(R.id.previewStickerBtn);
        save_btn = (ImageButton) findViewById(R.id.saveStickerBtn);
        share_btn = (ImageButton) findViewById(R.id.shareStickerBtn);
        square_iv = (SquareImageView) findViewById(R.id.squareIV);
        sticker_view = (StickerView) findViewById(R.id.stickerV);

        open_btn.setOnClickListener(clickOpen);
        sticker_btn.setOnClickListener(clickSticker);
        delay_btn.setOnClickListener(clickDelay);
        preview_btn.setOnClickListener(clickPreview);
        save_btn.setOnClickListener(clickSave);
        share_btn.setOnClickListener(clickShare);

        // The temporary crop file goes to external storage when it is mounted, otherwise to the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            fileCrop = new File(Environment.getExternalStorageDirectory(), "temp_gifstudio.png");
        else fileCrop = new File(getFilesDir(), "temp_gifstudio.png");

        // pic is not saved in the bundle; onResume rebuilds it from the restored pathPhoto.
        if (savedInstanceState != null) {
            pathPhoto = savedInstanceState.getString(id_pathPhoto);
            frame = savedInstanceState.getInt(id_frame);
            delay = savedInstanceState.getInt(id_delay);
            sticker = savedInstanceState.getString(id_sticker, "01_180");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(id_frame, frame);
        savedInstanceState.putInt(id_delay, delay);
        savedInstanceState.putString(id_pathPhoto, pathPhoto);
        savedInstanceState.putString(id_sticker, sticker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the freshly cropped photo is loaded when control returns from
        // CropImage, and after recreation.
        updateIV();
    }

    private View.OnClickListener clickOpen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser result comes back to onActivityResult under REQ_SELECT_PICTURE.
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), REQ_SELECT_PICTURE);
        }
    };

    private View.OnClickListener clickSticker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This check uses pathPhoto, not pic, so the chooser opens as soon as a crop path
            // exists.
            if (pathPhoto == null)
                HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), StickerActivity.this);
            else {
                final ArrayList<GridItem> list_item = getListSticker();
                final GridViewAdapter adapter = new GridViewAdapter(StickerActivity.this, R.layout.grid_item_layout, list_item);
                final Dialog sticker_dialog = new Dialog(StickerActivity.this);
                sticker_dialog.setContentView(R.layout.grid_layout);
                sticker_dialog.setTitle(R.string.choose_effect);
                GridView grid_view = (GridView) sticker_dialog.findViewById(R.id.gridView);
                grid_view.setAdapter(adapter);
                grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        GridItem f = list_item.get(position);
                        sticker = f.fileAsset;
                        // init reloads the view's thumbnail bitmap for the new key, and invalidate
                        // redraws it.
                        sticker_view.setStickerAsset(sticker);
                        sticker_view.init();
                        sticker_view.invalidate();
                        // The delay comes from the part after the underscore:
                        // "01_180".split("_")[1] is "180", which gives 180 ms. This replaces any
                        // delay set earlier with the seek bar.
                        delay = Integer.parseInt(sticker.split("_")[1]);
                        sticker_dialog.dismiss();
                    }
                });
                sticker_dialog.show();
            }
        }
    };

    private View.OnClickListener clickDelay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(StickerActivity.this);
            dialog.setContentView(R.layout.seekbar_dialog);
            dialog.setTitle(R.string.delay_time);
            final SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekbar);
            Button close = (Button) dialog.findViewById(R.id.seekBtn);
            // The seek bar covers 0 to 1200 ms. The value is committed only when the close button
            // is pressed, so dismissing the dialog any other way keeps the old delay.
            seekbar.setMax(1200);
            seekbar.setProgress(delay);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delay = seekbar.getProgress();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    private View.OnClickListener clickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pic == null)
                HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), StickerActivity.this);
            else {
                // Plays the same frames the GIF would contain, each for delay milliseconds,
                // looping until the dialog is closed.
                final AnimationDrawable animDrawable = new AnimationDrawable();
                animDrawable.setOneShot(false);
                // A Handler created here is bound to the UI thread's looper. The message sent
                // after show() is handled on a later turn of that looper, so the animation starts
                // only after the dialog is on screen.
                Handler handler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        animDrawable.start();
                    }
                };
                Bitmap[] bitmap = getImageSticker();
                for (int i=0;i<bitmap.length;i++){
                    animDrawable.addFrame(new BitmapDrawable(getResources(),bitmap[i]), delay);
                }
                final Dialog preview_dialog = new Dialog(StickerActivity.this);
                preview_dialog.setContentView(R.layout.preview_gif);
                preview_dialog.setTitle(R.string.preview);
                ImageView imageView = (ImageView)preview_dialog.findViewById(R.id.gifView);
                // The animation is attached as the view's background, and that background drawable
                // is the one started by the handler.
                imageView.setBackgroundDrawable(animDrawable);
                Button close = (Button) preview_dialog.findViewById(R.id.closePreviewBtn);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preview_dialog.dismiss();
                    }
                });
                preview_dialog.show();
                handler.sendMessage(new Message());
            }
        }
    };

    private View.OnClickListener clickSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pic == null)
                HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), StickerActivity.this);
            else {
                final Dialog input_dialog = new Dialog(StickerActivity.this);
                input_dialog.setContentView(R.layout.save_multi_dialog);
                input_dialog.setTitle("/sdcard/gif effect/");
                final Button save_gif_btn = (Button) input_dialog.findViewById(R.id.saveGifBtn);
                final RadioButton bbm_check = (RadioButton) input_dialog.findViewById(R.id.bbmRadiosize);
                final RadioButton twitter_check = (RadioButton) input_dialog.findViewById(R.id.twitterRadiosize);
                // The BBM size is selected by default. The other option's label has the form
                // "<label> 250px", and the save handler reads the custom size back out of that
                // label text.
                bbm_check.setChecked(true);
                twitter_check.setChecked(false);
                twitter_check.setText(getResources().getString(R.string.custom) + " " + Integer.toString(sizePic) + "px");
                twitter_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The save handler reads the size from this button's label, not from a
                        // field.
                        HelperUI.setCustomSizeDialog(StickerActivity.this, twitter_check);
                    }
                });
                save_gif_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timestamp makes each saved file name unique per millisecond.
                        final String file_name = "gifstudio_" + Long.toString(System.currentTimeMillis());
                        final boolean isBBM = bbm_check.isChecked();
                        // Takes the second space-separated word of the label and strips "px". For
                        // example, "<label> 250px" gives "250px" and then 250.
                        final int size_gif = Integer.parseInt(twitter_check.getText().toString().split(" ")[1].replace("px", ""));
                        if (file_name.length() == 0)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_filename), Toast.LENGTH_LONG).show();
                        else {
                            // onPreExecute runs on the UI thread, closes the input dialog and
                            // shows a modal progress dialog. doInBackground runs createGif off the
                            // UI thread, and onPostExecute reports the result back on the UI
                            // thread.
                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                boolean berhasil = false;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    input_dialog.dismiss();
                                    pd = new ProgressDialog(StickerActivity.this);
                                    pd.setTitle(R.string.processing);
                                    pd.setMessage(getResources().getString(R.string.please_wait));
                                    pd.setCancelable(false);
                                    pd.setIndeterminate(true);
                                    pd.show();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    try {
                                        Thread.sleep(150);
                                        berhasil = createGif(file_name, isBBM, size_gif);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (pd != null)
                                        pd.dismiss();
                                    // On success, a dialog whose cancellation shows the
                                    // interstitial if one has loaded.
                                    if (berhasil) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(StickerActivity.this);
                                        builder.setTitle(R.string.success);
                                        builder.setMessage(getResources().getString(R.string.creation_success));
                                        builder.setCancelable(true);
                                        builder.setIcon(R.drawable.cat_smile);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // cancel() rather than dismiss() is what triggers
                                                // the OnCancelListener below and so the
                                                // interstitial.
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                if (mInterstitialAd.isLoaded()) {
                                                    mInterstitialAd.show();
                                                }
                                            }
                                        });
                                        if (!pd.isShowing())
                                            alert.show();
                                    } else
                                        HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed), StickerActivity.this);
                                }
                            };
                            task.execute((Void[]) null);
                        }
                    }
                });
                // Stretches the save dialog to the full screen width.
                WindowManager.LayoutParams lp = input_dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                input_dialog.getWindow().setLayout(lp.width, lp.height);
                input_dialog.show();
            }
        }
    };

    private View.OnClickListener clickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pic == null)
                HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), StickerActivity.this);
            else {
                // Shared GIFs are written at sizePic in the non-BBM mode, so createGif adds the
                // composed frames unscaled.
                final String file_name = Long.toString(System.currentTimeMillis());
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    boolean selesai = false;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        pd = new ProgressDialog(StickerActivity.this);
                        pd.setTitle(R.string.processing);
                        pd.setMessage(getResources().getString(R.string.please_wait));
                        pd.setCancelable(false);
                        pd.setIndeterminate(true);
                        pd.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            Thread.sleep(150);
                            selesai = createGif(file_name, false, sizePic);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (selesai) {
                            pd.dismiss();
                            // This path must match the one createGif writes, which is "gif
                            // effect/" + name + ".gif" on external storage.
                            File file = new File(Environment.getExternalStorageDirectory(), "/gif effect/" + file_name + ".gif");
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            // Uri.fromFile produces a file: URI that points straight at the
                            // external storage path.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            String title = getResources().getString(R.string.share) + " " + file_name;
                            Intent chooser = Intent.createChooser(shareIntent, title);
                            startActivity(chooser);
                        }
                    }
                };
                task.execute((Void[]) null);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that are not RESULT_OK are ignored, so a cancelled picker or crop changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SELECT_PICTURE) {
                // The crop starts only if BitmapEncoder managed to copy the picked content into
                // fileCrop.
                if (BitmapEncoder.saveImageUri(this, intent.getData(), fileCrop)) {
                    Intent doCrop = new Intent(this, CropImage.class);
                    doCrop.putExtra("image-path", fileCrop.getPath());
                    doCrop.putExtra("scale", true);
                    // An aspect of 250:250 forces a square crop, and the 250x250 output makes pic
                    // match the frame size that getImageSticker draws into.
                    doCrop.putExtra("aspectX", sizePic);
                    doCrop.putExtra("aspectY", sizePic);
                    doCrop.putExtra("scaleUpIfNeeded", true);
                    doCrop.putExtra("outputX", sizePic);
                    doCrop.putExtra("outputY", sizePic);
                    startActivityForResult(doCrop, REQ_DO_CROP);
                }
            } else {
                // Any other successful result is treated as the crop result, and its "image-path"
                // extra becomes the photo path.
                pathPhoto = intent.getStringExtra("image-path");
            }
        }
    }

    /**
     * Builds the whole GIF in memory, writes it to "gif effect/<name>.gif" on external storage and
     * broadcasts a media scan. Returns true only if all of this finishes. Any exception instead
     * posts a toast to the UI thread and returns false. It is called from doInBackground.
     */
    private boolean createGif(String name, boolean bbmFile, int twitterSize) {
        boolean result = false;
        AssetManager assetManager = getAssets();
        AnimatedGifEncoder animGIFEncoder = new AnimatedGifEncoder();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bmp = null;
        animGIFEncoder.start(bos);
        // A repeat count of 0 makes the GIF loop forever. Quality 1 is the encoder's finest colour
        // sampling, which is also its slowest.
        animGIFEncoder.setRepeat(0);
        animGIFEncoder.setQuality(1);
        // Every frame gets the same delay, as in the preview.
        animGIFEncoder.setDelay(delay);
        Bitmap[] bitmap = getImageSticker();
        try {
            for (int i = 0; i < bitmap.length; i++) {
                if (bbmFile) {
                    // The BBM frame size depends on the frame count: 2 frames give 120 px, 3 give
                    // 100 px, and any other count gives 82 px.
                    int sizeBBM = 82;
                    if (bitmap.length == 3)
                        sizeBBM = 100;
                    else if (bitmap.length == 2)
                        sizeBBM = 120;
                    bmp = BitmapEncoder.getResizedBitmap(bitmap[i], sizeBBM, sizeBBM);
                    animGIFEncoder.addFrame(bmp);
                } else {
                    // Frames are resized only when the requested size differs from the 250 px
                    // composed size.
                    if(twitterSize != sizePic){
                        bmp = BitmapEncoder.getResizedBitmap(bitmap[i], twitterSize, twitterSize);
                        animGIFEncoder.addFrame(bmp);
                    }
                    else
                        animGIFEncoder.addFrame(bitmap[i]);
                }
            }
            // finish() completes the GIF in bos, so the file is written only once the whole
            // encoding is in memory.
            animGIFEncoder.finish();
            // If the directory still cannot be created, the FileOutputStream below throws and the
            // catch block reports the failure.
            File f = new File(Environment.getExternalStorageDirectory(), "/gif effect");
            if (!f.exists()) {
                f.mkdirs();
            } else if (!f.isDirectory()) {
                f.mkdirs();
            }
            File gif_file = new File(Environment.getExternalStorageDirectory(), "gif effect/" + name + ".gif");
            FileOutputStream outStream = new FileOutputStream(gif_file);
            try {
                outStream.write(bos.toByteArray());
            } finally {
                outStream.close();
            }
            // Only the last resized bitmap is recycled here.
            if(bmp != null && !bmp.isRecycled())
                bmp.recycle();
            // The scan broadcast makes the new file visible to gallery apps.
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanner.setData(Uri.fromFile(gif_file));
            sendBroadcast(scanner);
            result = true;
        } catch (Exception e) {
            // called from a background thread, so the toast goes to the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Gagal! COY!", Toast.LENGTH_LONG).show();
                }
            });
        }
        return result;
    }

    /**
     * Returns one 250x250 ARGB frame per file in sticker/<folder>. Each frame is pic drawn at the
     * origin with frame i drawn on top at the StickerView's draw point. That point is kept in the
     * view's 250-unit space, so it maps directly to frame pixels. The result is null if listing
     * the folder throws, and left partly filled if opening a frame throws.
     */
    private Bitmap[] getImageSticker() {
        AssetManager assetManager = getResources().getAssets();
        String[] fileStrings;
        Bitmap[] result = null;
        Bitmap foreground = null;
        InputStream inputStream = null;
        float x = sticker_view.getDrawPoint()[0];
        float y = sticker_view.getDrawPoint()[1];
        try {
            // The frame count is the number of entries in the folder, but frames are opened by
            // index, so the folder is read as 0.png, 1.png and so on up to count minus one.
            fileStrings = assetManager.list("sticker/" + sticker.split("_")[0]);
            result = new Bitmap[fileStrings.length];
            for (int i = 0; i < fileStrings.length; i++) {
                Bitmap stickerBase = Bitmap.createBitmap(sizePic, sizePic, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(stickerBase);
                // pic is drawn unscaled at 0,0, so it fills the frame exactly when it is 250x250,
                // as the crop produces.
                canvas.drawBitmap(pic, 0, 0, null);
                inputStream = assetManager.open("sticker/" + sticker.split("_")[0] + "/" + Integer.toString(i) + ".png");
                foreground = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                canvas.drawBitmap(foreground, x, y, null);
                result[i] = stickerBase;
            }
            // Each stream is closed in the loop; only the last decoded sticker is recycled, and
            // earlier ones are left to the garbage collector.
            if(foreground != null && !foreground.isRecycled())
                foreground.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one grid entry per thumbnail in sticker/thumb. For "01_180.png", fileName is "01" and
     * fileAsset is "01_180". An IOException stops the loop and returns the items read so far.
     */
    private ArrayList<GridItem> getListSticker() {
        InputStream inputStream = null;
        ArrayList<GridItem> result = new ArrayList<GridItem>();
        AssetManager assetManager = getResources().getAssets();
        String[] fileStrings;
        try {
            fileStrings = assetManager.list("sticker/thumb");
            for (int i = 0; i < fileStrings.length; i++) {
                GridItem item = new GridItem();
                inputStream = assetManager.open("sticker/thumb/" + fileStrings[i]);
                item.gbr = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                item.fileName = fileStrings[i].split("_")[0];
                item.fileAsset = fileStrings[i].replace(".png", "");
                result.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Re-decodes pic from disk on every call. It sets only the sticker name on the view; the
     * view's bitmap is loaded by its init method.
     */
    private void updateIV() {
        if (pathPhoto != null) {
            pic = BitmapFactory.decodeFile(pathPhoto);
            square_iv.setImageBitmap(pic);
            sticker_view.setStickerAsset(sticker);
        }
    }

    /**
     * Called once at creation and again after each interstitial is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
