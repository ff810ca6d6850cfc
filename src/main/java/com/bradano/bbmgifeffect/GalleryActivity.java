/*
 * Lets the user pick up to four images from any content provider, copies each one to a fixed temp
 * file, sends it through a square crop screen, and keeps the cropped file path per slot in
 * pathPhotos. Tapping a slot starts a picker whose request code is the slot index; the crop result
 * comes back as that code plus CROP_PIC1, which maps it back to its slot. Preview and save both
 * need at least two filled slots, read the slots in order 0–3 and use the shared DELAY for every
 * frame. Saving encodes the frames on a background task into a looping GIF on external storage,
 * and may then show an interstitial ad.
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class GalleryActivity extends Activity{
	private ImageView iv1, iv2, iv3, iv4;
	private ImageButton delay_btn, prev_btn, create_btn;
	private static final String URI_1 = "uri1";
	private static final String URI_2 = "uri2";
	private static final String URI_3 = "uri3";
	private static final String URI_4 = "uri4";
	/**
	 * Bundle keys for the delay and the slot paths, written in onSaveInstanceState and read back
	 * in onCreate.
	 */
	private static final String DELAY_TIME = "delay";
	private static final String id_pathPhotos = "pathPhotos";
	
	private static final String BM_1 = "bm1";
	private static final String BM_2 = "bm2";
	private static final String BM_3 = "bm3";
	private static final String BM_4 = "bm4";
	
	private Bitmap bm1,bm2,bm3,bm4;
	/**
	 * Side in pixels of the square crop output, and the custom GIF size at which frames are added
	 * without resizing.
	 */
	private final static int sizeFull = 350;
	/**
	 * Frame duration in milliseconds for both preview and GIF; the delay dialog limits it to
	 * 0–1500.
	 */
	private int DELAY = 600; //default delay
	/**
	 * Cropped image path per slot, null while the slot is empty; the count of non-null entries
	 * drives isLess and the isBBM frame size.
	 */
	private String[] pathPhotos = new String[4];
	private ProgressDialog pd;
	
	/**
	 * Picker request codes equal the slot index, so they index filePhotos directly in
	 * onActivityResult.
	 */
	private final static int SELECT_PIC1 = 0;
	private final static int SELECT_PIC2 = 1;
	private final static int SELECT_PIC3 = 2;
	private final static int SELECT_PIC4 = 3;
	/**
	 * Crop request codes are the picker code plus CROP_PIC1, and onActivityResult subtracts it
	 * again, e.g. 6 − 4 = slot 2.
	 */
	private final static int CROP_PIC1 = 4;
	private final static int CROP_PIC2 = 5;
	private final static int CROP_PIC3 = 6;
	private final static int CROP_PIC4 = 7;
	/**
	 * One temp file per slot that receives the picked image before cropping; the paths are set at
	 * the end of onCreate, before any tap can use them.
	 */
	private File[] filePhotos = new File[4];
	
	InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//iklan
		AdView adView = (AdView) findViewById(R.id.adgalleryView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		//interstitial
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener(){
			@Override
		    public void onAdClosed() {
				requestNewInterstitial();
		    }
		});
        requestNewInterstitial();
		
		iv1 = (ImageView)findViewById(R.id.pic1ImageView);
		iv2 = (ImageView)findViewById(R.id.pic2ImageView);
		iv3 = (ImageView)findViewById(R.id.pic3ImageView);
		iv4 = (ImageView)findViewById(R.id.pic4ImageView);
		
		// Each view gets its own slot index as request code.
		InitImageView(iv1, SELECT_PIC1);
		InitImageView(iv2, SELECT_PIC2);
		InitImageView(iv3, SELECT_PIC3);
		InitImageView(iv4, SELECT_PIC4);
		
		
		delay_btn = (ImageButton)findViewById(R.id.delayBtn);
		InitDelay();
		prev_btn = (ImageButton)findViewById(R.id.previewGalleryBtn);
		InitPreview();
		create_btn = (ImageButton)findViewById(R.id.saveGalleryBtn);
		InitCreate();
		//inisialisasi variabel
		if(savedInstanceState != null){
			DELAY = savedInstanceState.getInt(DELAY_TIME,600);
			String[] savedPaths = savedInstanceState.getStringArray(id_pathPhotos);
			if(savedPaths != null && savedPaths.length == pathPhotos.length){
				pathPhotos = savedPaths;
			}
		}
		// Temp files go to external storage when it is mounted, else to the app's private files
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			filePhotos[0] = new File(Environment.getExternalStorageDirectory(), "tempPhoto1.jpg");
			filePhotos[1] = new File(Environment.getExternalStorageDirectory(), "tempPhoto2.jpg");
			filePhotos[2] = new File(Environment.getExternalStorageDirectory(), "tempPhoto3.jpg");
			filePhotos[3] = new File(Environment.getExternalStorageDirectory(), "tempPhoto4.jpg");
		}else{
			filePhotos[0] = new File(getFilesDir(), "tempPhoto1.jpg");
			filePhotos[1] = new File(getFilesDir(), "tempPhoto2.jpg");
			filePhotos[2] = new File(getFilesDir(), "tempPhoto3.jpg");
			filePhotos[3] = new File(getFilesDir(), "tempPhoto4.jpg");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DELAY_TIME, DELAY);
		outState.putStringArray(id_pathPhotos, pathPhotos);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onActivityResult before onResume when returning from the crop screen, so a
		// slot cropped just now shows here; empty slots show the plus icon.
		if(pathPhotos[0] == null){
			iv1.setImageResource(R.drawable.plus);
		}else{
			final Bitmap bm = BitmapFactory.decodeFile(pathPhotos[0]);
			iv1.setImageBitmap(bm);
		}
		if(pathPhotos[1] == null){
			iv2.setImageResource(R.drawable.plus);
		}else{
			final Bitmap bm = BitmapFactory.decodeFile(pathPhotos[1]);
			iv2.setImageBitmap(bm);
		}
		if(pathPhotos[2] == null){
			iv3.setImageResource(R.drawable.plus);
		}else{
			final Bitmap bm = BitmapFactory.decodeFile(pathPhotos[2]);
			iv3.setImageBitmap(bm);
		}
		if(pathPhotos[3] == null){
			iv4.setImageResource(R.drawable.plus);
		}else{
			final Bitmap bm = BitmapFactory.decodeFile(pathPhotos[3]);
			iv4.setImageBitmap(bm);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave every slot as it was.
		if(resultCode == RESULT_OK){
			// Codes 0–3 are picker results and 4–7 are crop results.
			if(requestCode < CROP_PIC1){
				// The picked content is copied into the slot's temp file; if that copy fails, no
				// crop screen starts and the slot keeps its old path.
				boolean save = BitmapEncoder.saveImageUri(this, data.getData(), filePhotos[requestCode]);
				if(save){
					Intent intent = new Intent(this, CropImage.class);
					intent.putExtra("image-path", filePhotos[requestCode].getPath());
					intent.putExtra("scale", true);
					// Equal aspect values and equal outputs of sizeFull force a square crop of 350
					// by 350.
					intent.putExtra("aspectX", sizeFull);
					intent.putExtra("aspectY", sizeFull);
					intent.putExtra("scaleUpIfNeeded", true);
					intent.putExtra("outputX", sizeFull);
					intent.putExtra("outputY", sizeFull);
					startActivityForResult(intent, requestCode+CROP_PIC1);
				}
			}else{
				// The crop screen reports its output path back; e.g. request 5 stores into
				// pathPhotos[1].
				pathPhotos[requestCode-CROP_PIC1] = data.getStringExtra("image-path");
			}
		}
	}
	
	/*
	 * inisialisasi gambar pada imageview
	 * 
	 */
	private void InitImageView(ImageView v, final int RESULT_TYPE){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openGalleryIntent(RESULT_TYPE);
			}
		});
	}
	
	private void openGalleryIntent(int requestCode){
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);														
		// The chooser lets the user pick any app that returns an image; its result reaches
		// onActivityResult with this same code.
		startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.select_picture)),requestCode);
	}
	
	/**
	 * Returns true when fewer than two slots hold a path, e.g. with one filled slot the count is 1
	 * and preview and save refuse to run.
	 */
	private boolean isLess(){
		int i = 0;
		if(pathPhotos[0] != null){
			i++;
		}
		if(pathPhotos[1] != null){
			i++;
		}
		if(pathPhotos[2] != null){
			i++;
		}
		if(pathPhotos[3] != null){
			i++;
		}
		if(i < 2){
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * inisialisasi tombol delay
	 * 
	 */
	private void InitDelay(){
		delay_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(GalleryActivity.this);
				dialog.setContentView(R.layout.seekbar_dialog);
				dialog.setTitle(R.string.delay_time);
				final SeekBar seekbar = (SeekBar)dialog.findViewById(R.id.seekbar);
				Button seekButton = (Button)dialog.findViewById(R.id.seekBtn);
				// The bar covers 0–1500 ms and starts at the current delay; DELAY changes only
				// when the dialog's button is pressed, not when it is closed another way.
				seekbar.setMax(1500);
				seekbar.setProgress(DELAY);
				
				seekButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						DELAY = seekbar.getProgress();
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
	}
	
	/*
	 * inisialisasi preview
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void InitPreview(){
		prev_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(isLess()){
					HelperUI.setWarningMessage(
							getResources().getString(R.string.warning_more_picture), GalleryActivity.this);
				}else{
					// Builds a looping animation from the filled slots in order 0–3, skipping
					// empty ones, with each frame shown for DELAY ms.
					final AnimationDrawable aframe = new AnimationDrawable();
					aframe.setOneShot(false);
					// Starting goes through a message so it runs after this click handler returns
					// and the dialog holding the drawable is on screen.
					final Handler prev_handler = new Handler(){
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							aframe.start();
						};
					};
					
				    if(pathPhotos[0] != null){
						final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[0]);
			    		Drawable drawable = new BitmapDrawable(getResources(), a_bm);
			    		aframe.addFrame(drawable, DELAY);
					}
				    if(pathPhotos[1] != null){
						final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[1]);
			    		Drawable drawable = new BitmapDrawable(getResources(), a_bm);
			    		aframe.addFrame(drawable, DELAY);
					}
				    if(pathPhotos[2] != null){
						final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[2]);
			    		Drawable drawable = new BitmapDrawable(getResources(), a_bm);
			    		aframe.addFrame(drawable, DELAY);
					}
				    if(pathPhotos[3] != null){
						final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[3]);
			    		Drawable drawable = new BitmapDrawable(getResources(), a_bm);
			    		aframe.addFrame(drawable, DELAY);
					}
				    
					final Dialog dialog = new Dialog(GalleryActivity.this);
					dialog.setContentView(R.layout.preview_gif);
					dialog.setTitle(R.string.preview);
					ImageView iv = (ImageView)dialog.findViewById(R.id.gifView);
					iv.setBackgroundDrawable(aframe);
					
					Button b = (Button)dialog.findViewById(R.id.closePreviewBtn);
					b.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
					
					// Posted only after show(), so the start request is handled once the dialog is
					// up.
					Message m = new Message();
					prev_handler.sendMessage(m);
				}
			}
		});
	}
	
	/*
	 * inisialisasi method tombol penyimpanan gambar
	 * 
	 */
	private void InitCreate(){
		create_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLess()){
					HelperUI.setWarningMessage(
							getResources().getString(R.string.warning_more_picture), GalleryActivity.this);
				}else{
					// Saving writes to external storage, so it stops with a warning when that
					// storage is not mounted.
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
						HelperUI.setWarningMessage(getResources().getString(R.string.warning_sdcard),
								GalleryActivity.this);
					}else{
						final Dialog text_dialog = new Dialog(GalleryActivity.this);
						text_dialog.setContentView(R.layout.save_multi_dialog);
						text_dialog.setTitle("/sdcard/gif effect/");
						Button save_gif_btn = (Button)text_dialog.findViewById(R.id.saveGifBtn);
						final RadioButton bbm_check = (RadioButton)text_dialog.findViewById(R.id.bbmRadiosize);
						final RadioButton twitter_check = (RadioButton)text_dialog.findViewById(R.id.twitterRadiosize);
						// The isBBM option starts selected; the other radio button carries the
						// custom size in its label, starting at sizeFull.
						bbm_check.setChecked(true);
						twitter_check.setChecked(false);
						twitter_check.setText(getResources().getString(R.string.custom)+" "+Integer.toString(sizeFull)+"px");
						twitter_check.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// The size dialog receives the radio button itself, and on save
								// the size is read back from that button's label.
								HelperUI.setCustomSizeDialog(GalleryActivity.this, twitter_check);
							}
						});
						save_gif_btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// A millisecond timestamp name makes each save a new file.
								final String file_name = "gifeffect_"+Long.toString(System.currentTimeMillis());
								final boolean isBBM = bbm_check.isChecked();
								// The size is the label's second space-separated word with "px"
								// removed; for a one-word prefix followed by " 350px" this gives
								// 350, so the label must keep that form for the parse to succeed.
								final int size_gif = Integer.parseInt(twitter_check.getText().toString().trim().split(" ")[1].replace("px", ""));
								if(file_name.length() == 0){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_filename), Toast.LENGTH_LONG).show();
								}else{
									// Encoding runs off the UI thread; berhasil carries its result
									// to onPostExecute on the UI thread.
									new AsyncTask<Void, Void, Void>() {
										boolean berhasil = false;
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											// The options dialog closes and a non-cancelable
											// spinner covers the screen while encoding.
											text_dialog.dismiss();
											pd = new ProgressDialog(GalleryActivity.this);
											pd.setTitle(R.string.processing);
											pd.setMessage(getResources().getString(R.string.please_wait));
											pd.setCancelable(false);
											pd.setIndeterminate(true);
											pd.show();
										}
										@Override
										protected Void doInBackground(Void... arg0) {
											try {
												// A short pause before encoding; if it is
												// interrupted, the GIF is not built and berhasil
												// stays false.
												Thread.sleep(150);
												berhasil = createGif(file_name, isBBM, size_gif);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											return null;
										}
										@Override
										protected void onPostExecute(Void result) {
											super.onPostExecute(result);
											if(pd != null){
												pd.dismiss();
											}
											if(berhasil){
												AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
												builder.setTitle(R.string.success);
												builder.setMessage(getResources().getString(R.string.creation_success));
												builder.setCancelable(true);
												builder.setIcon(R.drawable.cat_smile);
												// OK cancels rather than dismisses the dialog, so
												// the cancel listener below runs and shows an
												// interstitial if one is loaded.
												builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													}
												});											
												AlertDialog dialog = builder.create();
												//iklan
												dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														if (mInterstitialAd.isLoaded()) {
															mInterstitialAd.show();
														}
													}
												});
												if(!pd.isShowing()){
													dialog.show();
												}
											}else{
												HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed),
														GalleryActivity.this);
											}
										}
										
									}.execute((Void[])null);
								}
							}
						});
						text_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
						text_dialog.show();
					}
				}
			}
		});
	}
	
	
	/**
	 * Decodes each filled slot in order 0–3, scales it and adds it as a frame to a GIF held in
	 * memory, then writes the bytes to a timestamp-named file in the gif effect folder on external
	 * storage and asks the media scanner to index it. Returns false, after posting an error toast,
	 * if any step throws.
	 */
	private boolean createGif(String gif_name, boolean isBBM, int size){
		// Side length for the isBBM output: 120 when two slots are filled, 100 for three, and
		// 83 otherwise, including four or none.
		int size_gif = 83;
		int state = 0;
		if(pathPhotos[0] != null){
			state++;
		}
		if(pathPhotos[1] != null){
			state++;
		}
		if(pathPhotos[2] != null){
			state++;
		}
		if(pathPhotos[3] != null){
			state++;
		}
		switch(state){
			case 2 : size_gif = 120; break;
			case 3 : size_gif = 100; break;
			default : break;
		}
		AssetManager am = getAssets();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole GIF is built in memory and reaches disk only after finish(), so a failure
		// while adding frames writes no file.
		encoder.start(bos);
		// Repeat 0 makes the GIF loop forever, and every frame shares the same DELAY.
		encoder.setRepeat(0);
		encoder.setQuality(1);
		encoder.setDelay(DELAY);
		
		boolean ok = true;
		Bitmap tempBM = null;
		try{
			if(pathPhotos[0] != null){
				 final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[0]);
					// With isBBM, frames use the slot-count size, e.g. three filled slots give 100
					// by 100; otherwise they use the chosen size, and the decoded bitmap goes in
					// unchanged when that size equals sizeFull, the crop's own output size.
					if(isBBM){
						tempBM = BitmapEncoder.getResizedBitmap(a_bm, size_gif, size_gif);
						encoder.addFrame(tempBM);
					}else{
						if(size != sizeFull){
							tempBM = BitmapEncoder.getResizedBitmap(a_bm, size, size);
							encoder.addFrame(tempBM);
						}else{
							encoder.addFrame(a_bm);
						}
					}
						
			}
			if(pathPhotos[1] != null){
				 final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[1]);
					if(isBBM){
						tempBM = BitmapEncoder.getResizedBitmap(a_bm, size_gif, size_gif);
						encoder.addFrame(tempBM);
					}else{
						if(size != sizeFull){
							tempBM = BitmapEncoder.getResizedBitmap(a_bm, size, size);
							encoder.addFrame(tempBM);
						}else{
							encoder.addFrame(a_bm);
						}
					}
						
			}
			if(pathPhotos[2] != null){
				 final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[2]);
					if(isBBM){
						tempBM = BitmapEncoder.getResizedBitmap(a_bm, size_gif, size_gif);
						encoder.addFrame(tempBM);
					}else{
						if(size != sizeFull){
							tempBM = BitmapEncoder.getResizedBitmap(a_bm, size, size);
							encoder.addFrame(tempBM);
						}else{
							encoder.addFrame(a_bm);
						}
					}
						
			}
			if(pathPhotos[3] != null){
				 final Bitmap a_bm = BitmapFactory.decodeFile(pathPhotos[3]);
					if(isBBM){
						tempBM = BitmapEncoder.getResizedBitmap(a_bm, size_gif, size_gif);
						encoder.addFrame(tempBM);
					}else{
						if(size != sizeFull){
							tempBM = BitmapEncoder.getResizedBitmap(a_bm, size, size);
							encoder.addFrame(tempBM);
						}else{
							encoder.addFrame(a_bm);
						}
					}
			}
			encoder.finish();
			/*
			 * pembuatan file gif
			 * 
			 */
			File newDir = new File(Environment.getExternalStorageDirectory()+"/gif effect");
			// The output folder is created when it does not exist yet.
			if(!newDir.exists()){
				newDir.mkdir();
			}else{
				if(!newDir.isDirectory()){
					newDir.mkdir();
				}
			}
			File file = new File(Environment.getExternalStorageDirectory(), "gif effect/"+gif_name+".gif");
			
			FileOutputStream fos = new FileOutputStream(file); 
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
			//release bitmap
			if(tempBM != null){
				if(!tempBM.isRecycled()){
					tempBM.recycle();
					tempBM = null;
				}
			}
			// Broadcasting the scan request lets gallery apps see the new GIF without waiting for
			// a rescan.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
		}catch(Exception e){
			ok = false;
			// called from a background thread, so the toast must be posted to the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
				}
			});
		}
		return ok;
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
}
