/*
 * Builds an animated GIF by drawing a user-picked photo under numbered effect frames from the app
 * assets. The open button starts an image picker, and onActivityResult copies the picked image to
 * mFileTemp with BitmapEncoder.saveImageUri, sends it to CropImage as a square of sizeFull, and
 * stores the returned path in pathPhoto. Picking an effect copies one EffectOption's settings into
 * shared fields, which updateIV, the preview button and createGif all read to build frames named
 * effect_N.png. These fields survive recreation through the id_ bundle keys. Saving runs createGif
 * in an AsyncTask, writes the GIF under external storage, and may show an interstitial ad
 * afterwards.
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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {
	
	//Path Photo
	private String pathPhoto;
	//save/restore
	private Bitmap MainGif;
	/**
	 * Bundle key that onCreate reads the photo bitmap from.
	 */
	private final String MAINGIF_ID = "main_gif";
	
	
	/**
	 * Asset base name of the chosen effect, null until an effect is picked; preview and save
	 * refuse to run while it is null. Frame files are named base + "_" + n + ".png", for example
	 * "rain_1.png".
	 */
	private String EffectSelected;
	/**
	 * Side length for the small-size save; createGif passes WidthGifBBM as both width and height,
	 * and heigthGifBBM is only assigned, saved and restored.
	 */
	private int WidthGifBBM = 85;
	private int heigthGifBBM = 85;
	/**
	 * Offset at which the photo is drawn on a frame canvas; updateIV always uses it, preview and
	 * save only when resizeMaingif > 0.
	 */
	private float xPosition = 0;
	private float yPosition = 0;
	//resize Main Gif
	private int resizeMaingif = 0;
	//index effect
	private int indexEffect = 0;
	
	/**
	 * Crop output size and the default custom save size; createGif adds frames unscaled when the
	 * requested size equals this value.
	 */
	private static int sizeFull = 250;

    private static final String id_EffectSelected = "EffectSelected"; 
    /**
     * The save and restore sides both use this constant, so the key text only has to match itself.
     */
    private static final String id_frameEffect = "frameEffect ";
    private static final String id_delayFrame = "delayFrame";
    private static final String id_resizeMaingif = "resizeMaingif";
    private static final String id_WidthGifBBM = "WidthGifBBM";
    private static final String id_heigthGifBBM = "heigthGifBBM";
    private static final String id_indexEffect = "indexEffect";
    private static final String id_pathPhoto = "pathPhoto";
    private static final String id_xPosition = "xPosition";
    private static final String id_yPosition = "yPosition";
    
    /**
     * Number of effect frames loaded, numbered 1 to frameEffect; delayFrame is the delay per frame
     * in milliseconds and is also the delay seekbar's value.
     */
    private int frameEffect = 4;
    private int delayFrame = 180;

	/**
	 * Kept in a field so onPostExecute can dismiss the spinner that onPreExecute created.
	 */
	private ProgressDialog pd;
	
	private ImageView iv;
	/**
	 * Built once in onCreate; the position the effect dialog reports indexes straight into this
	 * list.
	 */
	private ArrayList<EffectOption> list_effect;
	//main Button Processing;

	private ImageButton open_btn;
	private ImageButton effect_btn;
	private ImageButton delay_btn;
	private ImageButton preview_btn;
	private ImageButton save_btn;
	
	/**
	 * Request codes that tell the picker result apart from the crop result in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int DO_CROP = 2;
	
	/**
	 * Copy of the picked image handed to the crop screen; onCreate places it on external storage
	 * when that is mounted, otherwise in the app's files directory.
	 */
	private File mFileTemp;
	
	/**
	 * Reloaded each time it is closed, and shown after the success dialog is cancelled if an ad
	 * has loaded by then.
	 */
	InterstitialAd mInterstitialAd;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The whole layout assumes portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				requestNewInterstitial();
			}
		});
		// The first interstitial is requested at startup so it has time to load before a save
		// finishes.
		requestNewInterstitial();
		//init Data
		initBundle(savedInstanceState);
		//ListEffect Init
		list_effect = getListEffect();
		//set image view;
		iv = (ImageView) findViewById(R.id.imageView);
		// Open Button Open Foto
		open_btn = (ImageButton) findViewById(R.id.openMainBtn);
		InitOpenBtn();
		//Init Effect List
		effect_btn = (ImageButton) findViewById(R.id.effectMainBtn);
		InitEffectBtn();
		//delay btn
		delay_btn = (ImageButton) findViewById(R.id.delayEffectBtn);
		initDelayBtn();
		//preview btn
		preview_btn = (ImageButton) findViewById(R.id.previewMainBtn);
		InitPreviewBtn();
		//SaveBtn
		save_btn = (ImageButton) findViewById(R.id.saveMainBtn);
		InitSaveBtn();
		
		// onSaveInstanceState never puts this key, so the bitmap here comes back null; onResume
		// then calls updateIV, which decodes MainGif again from the restored pathPhoto.
		if(savedInstanceState != null){
			MainGif = savedInstanceState.getParcelable(MAINGIF_ID);
			iv.setImageBitmap(MainGif);
		}	
		
		//Siapkan Temp Crop
		String state = Environment.getExternalStorageState();
		// Picks where the crop temp file lives before any picker result can arrive.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			
			mFileTemp = new File(Environment.getExternalStorageDirectory(),"temp_example.png");
		}
		else{
			mFileTemp = new File(getFilesDir(),"temp_example.png");
		}
		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or failed results are ignored and leave every field unchanged.
    	if(resultCode == RESULT_OK){
    		if(requestCode == SELECT_PICTURE){
    			Uri imageUri = data.getData();
    			// Cropping starts only when the picked content was copied to mFileTemp; if the
    			// copy fails, the pick is dropped with no message.
    			if(BitmapEncoder.saveImageUri(this, imageUri, mFileTemp)){
    				Intent i = new Intent(this,CropImage.class);
    				i.putExtra("image-path", mFileTemp.getPath());
    				i.putExtra("scale", true);
    				// Aspect 250:250 with output 250x250 asks the cropper for a square image of
    				// sizeFull pixels.
    				i.putExtra("aspectX", sizeFull);
    				i.putExtra("aspectY", sizeFull);
    				i.putExtra("scaleUpIfNeeded",true);
    				i.putExtra("outputX", sizeFull);
    				i.putExtra("outputY", sizeFull);
    				startActivityForResult(i, DO_CROP);
    			}
    			
    		}
    		else{
    			// Every other OK result is treated as the crop result. The path is only stored
    			// here; the image is decoded by updateIV when onResume runs on return to the
    			// activity.
    			String image_Path = data.getStringExtra("image-path");
    			pathPhoto = image_Path;
    		}
    	}
    }

	/**
	 * Saves the effect settings so initBundle can restore them. MainGif is read under
	 * MAINGIF_ID in onCreate but is not put here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(id_pathPhoto, pathPhoto);
		outState.putFloat(id_xPosition, xPosition);
		outState.putFloat(id_yPosition, yPosition);
		outState.putString(id_EffectSelected, EffectSelected);
		outState.putInt(id_frameEffect, frameEffect);
		outState.putInt(id_delayFrame, delayFrame);
		outState.putInt(id_indexEffect, indexEffect);
		outState.putInt(id_resizeMaingif, resizeMaingif);
		outState.putInt(id_WidthGifBBM, WidthGifBBM);
		outState.putInt(id_heigthGifBBM, heigthGifBBM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Decoding on every resume is how a freshly cropped photo reaches the screen.
		updateIV();
	}



	private void initBundle(Bundle savedInstanceState) {
		// Null on first launch, so the field initialisers stay; the fallback values passed to each
		// getter match those initialisers.
		if(savedInstanceState != null){
			pathPhoto = savedInstanceState.getString(id_pathPhoto);
			xPosition = savedInstanceState.getFloat(id_xPosition,0);
			yPosition = savedInstanceState.getFloat(id_yPosition,0);
			EffectSelected = savedInstanceState.getString(id_EffectSelected);
			frameEffect = savedInstanceState.getInt(id_frameEffect,4);
			delayFrame = savedInstanceState.getInt(id_delayFrame,180);
			indexEffect = savedInstanceState.getInt(id_indexEffect,0);
			resizeMaingif = savedInstanceState.getInt(id_resizeMaingif,0);
			WidthGifBBM = savedInstanceState.getInt(id_WidthGifBBM,85);
			heigthGifBBM = savedInstanceState.getInt(id_heigthGifBBM,85);
		}
	}


	private void InitOpenBtn() {
		
		open_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                
                startActivityForResult(Intent.createChooser(intent, getResources().getString((R.string.select_picture))), SELECT_PICTURE);
			}

        });

	}
	
	private void updateIV() {
			
		// MainGif is replaced from disk on every call, so preview and save always work on the
		// latest crop.
		if(pathPhoto != null){
			MainGif =BitmapFactory.decodeFile(pathPhoto);
		}
		// With an effect chosen, shows one still frame, number indexEffect, over the photo: 0 by
		// default, 4 for lightning and 2 for leftclose, giving names such as "rain_0.png".
		if(EffectSelected!= null){
			AssetManager mngr = getAssets();
			InputStream is;
			try {
				is = mngr.open(EffectSelected +"_"+Integer.toString(indexEffect)+".png");
				Bitmap Effect = BitmapFactory.decodeStream(is);
				is.close();
				
				// The canvas takes the effect frame's size. The photo is drawn first and the
				// effect after it, so the effect lands on top.
				Bitmap previewGif = Bitmap.createBitmap(Effect.getWidth(),
						Effect.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(previewGif);
				Bitmap resize = null;
				// Example with photoburn: the photo is scaled to 160x160 and drawn with its corner
				// at (22,22) inside the frame.
				if(resizeMaingif > 0){
					resize = BitmapEncoder.getResizedBitmap(MainGif, resizeMaingif, resizeMaingif);
					canvas.drawBitmap(resize, xPosition, yPosition, null);
				}
				else{
					canvas.drawBitmap(MainGif, xPosition, yPosition, null);
				}
				
				canvas.drawBitmap(Effect, 0, 0, null);
				
				iv.setImageBitmap(previewGif);
				//recycle bitmap
				if(Effect != null && !Effect.isRecycled()){
					Effect.recycle();
				}
				if(resize != null && !resize.isRecycled()){
					resize.recycle();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}		
			
		}
		else{
			// Without an effect, only the plain photo is shown.
			if(MainGif != null){
				iv.setImageBitmap(MainGif);
			}
		}
	}

	private void InitEffectBtn() {
		effect_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// This check uses pathPhoto, while preview and save check MainGif.
				if(pathPhoto == null){
					
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), MainActivity.this);
				}
				else{
					EffectAdapter adapt = new EffectAdapter(getApplicationContext(), list_effect);
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.choose_effect);
					builder.setAdapter(adapt, new DialogInterface.OnClickListener() {
										
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Every setting is overwritten from the chosen option, so nothing from
							// a previously chosen effect carries over.
							EffectOption eo = list_effect.get(which);
							EffectSelected = eo.asset_effect;
							frameEffect = eo.frameCount;
							delayFrame = eo.delay;
							WidthGifBBM = eo.width;
							heigthGifBBM = eo.heigth;
							xPosition = eo.xPosition;
							yPosition = eo.yPosition;
							resizeMaingif = eo.resizeMainGif;
							indexEffect = eo.index_effect;
							// Redraws the still preview with the new effect right away.
							updateIV();

						}
					});
					
					AlertDialog alrt = builder.create();
					alrt.show();
					
				}
			}
		});
		
	}

	private void initDelayBtn(){
		delay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.seekbar_dialog);
				dialog.setTitle(R.string.delay_time);
				
				final SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekbar);
				Button setBtn = (Button) dialog.findViewById(R.id.seekBtn);
				
				// The delay range is 0 to 1200 ms, starting from the current delay. Only the set
				// button stores the value; closing the dialog any other way keeps the old delay.
				seekbar.setMax(1200);
				seekbar.setProgress(delayFrame);
				setBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Any value is stored as it is, 0 included.
						delayFrame = seekbar.getProgress();
						dialog.dismiss();
					}
				});
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				dialog.show();
			}
		});
	}

	private void InitPreviewBtn() {
		
		preview_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MainGif == null){
					
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), MainActivity.this);
				}
				
				else if(EffectSelected == null){
					
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_effect), MainActivity.this);
				}
				else{			
				// Builds a looping animation of frames 1 to frameEffect, each shown for delayFrame
				// ms.
				AnimationDrawable anim = new AnimationDrawable();
				anim.setOneShot(false);
				
				//StartAnimation Handler Message
				final Handler h = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);	
						anim.start();
					}
				};
				
				AssetManager mngr = getAssets();
				
				InputStream is;
				Bitmap Effect = null;
				//My Background
				Bitmap my_bg = null;
				try {
					
					// For example, frameEffect 3 loads base_1, base_2 and base_3.
					for(int i=1;i<=frameEffect;i++){
						
						is = mngr.open(EffectSelected+"_"+Integer.toString(i)+".png");
						Effect = BitmapFactory.decodeStream(is);
						is.close();
						//Gabungkan
						Bitmap previewGif = Bitmap.createBitmap(Effect.getWidth(),
								Effect.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(previewGif);
						
						if(resizeMaingif > 0) {
							my_bg = BitmapEncoder.getResizedBitmap(MainGif,resizeMaingif, resizeMaingif);
							canvas.drawBitmap(my_bg, xPosition, yPosition, null);
						}
						else{
							// Without a resize, the photo is drawn at (0,0) and the position
							// fields are not used here.
							canvas.drawBitmap(MainGif, 0, 0, null);
						}
						
						canvas.drawBitmap(Effect, 0, 0, null);
						
						// Each composite frame stays alive inside the animation, so previewGif is
						// not recycled here.
						BitmapDrawable bdLogo = new BitmapDrawable(getResources(),previewGif);
						anim.addFrame(bdLogo, delayFrame);
					}
					
					Dialog dialog_preview = new Dialog(MainActivity.this);
					
					dialog_preview.setContentView(R.layout.preview_gif);
					dialog_preview.setTitle(R.string.preview);
					ImageView gifView = (ImageView) dialog_preview.findViewById(R.id.gifView);
					gifView.setBackgroundDrawable(anim);
					
					Button closePreview = (Button) dialog_preview.findViewById(R.id.closePreviewBtn);
					closePreview.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							dialog_preview.dismiss();
						}
					});
					
					dialog_preview.show();
					h.sendMessage(new Message());
					
					
					//recycle
					if(Effect != null && !Effect.isRecycled()){
						Effect.recycle();
					}
					if(my_bg != null && !my_bg.isRecycled()){
						my_bg.recycle();
					}
				}
				catch(IOException exception){
					exception.printStackTrace();
				}
				
			   
			}
		}
	});
		
	}

	private void InitSaveBtn() {
		
		save_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MainGif == null){
					
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), MainActivity.this);
				}
				
				else if(EffectSelected == null){
					
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_effect), MainActivity.this);
				}
				else if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_sdcard), MainActivity.this);
				}
				else{
					final Dialog input_dialog = new Dialog(MainActivity.this);
					
					input_dialog.setContentView(R.layout.save_multi_dialog);
					input_dialog.setTitle("/sdcard/gif effect/");
					
					Button btn_input = (Button) input_dialog.findViewById(R.id.saveGifBtn);
					
					//Selectable size Radio Button
					final RadioButton bbm_check = (RadioButton) input_dialog.findViewById(R.id.bbmRadiosize);
					final RadioButton twitter_check = (RadioButton) input_dialog.findViewById(R.id.twitterRadiosize);
					// The small size starts selected; the other radio button carries the custom
					// size in its label.
					bbm_check.setChecked(true);
					twitter_check.setChecked(false);
					// The label is the custom string, a space, the size and "px", and it is parsed
					// back when saving.
					twitter_check.setText(getResources().getString(R.string.custom) + " " +Integer.toString(sizeFull)+"px");
					twitter_check.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens HelperUI's size dialog with this radio button passed in, whose
							// text is what gets parsed later.
							HelperUI.setCustomSizeDialog(MainActivity.this, twitter_check);
						}
					});
					
					btn_input.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The name comes from the current time in milliseconds, so each save
							// gets a new name and the name is never empty.
							String file_name = "example_"+ Long.toString(System.currentTimeMillis());	
							boolean isBBM = bbm_check.isChecked();
							
							// Takes the second space-separated token and drops "px": a text of the
							// form "label 250px" gives 250. This runs even when the small size is
							// checked, and createGif then ignores the value.
							int size_gif = Integer.parseInt(twitter_check.getText().toString().split(" ")[1].replace("px", ""));
							if(file_name.length() == 0){
								
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_filename), Toast.LENGTH_LONG).show();
							}
							else{
								
								//AsyncTask 
								
								new AsyncTask<Void, Void, Void>() {
									// Set in doInBackground and read in onPostExecute to choose
									// between the success dialog and the failure warning.
									boolean berhasil = false;

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Runs on the UI thread before the work starts: the input
										// dialog closes and a non-cancelable spinner appears.
										input_dialog.dismiss();
										pd = new ProgressDialog(MainActivity.this);
										pd.setTitle(R.string.processing);
										pd.setMessage(getResources().getString(R.string.please_wait));
										pd.setCancelable(false);
										pd.setIndeterminate(true);
										pd.show();
									}

									@Override
									protected Void doInBackground(Void... params) {
										try {
											// An interrupt during this pause skips createGif and
											// leaves berhasil false, which reports a failure.
											Thread.sleep(150);
											
											// createGif reads the activity's effect fields
											// directly from this background thread.
											berhasil = createGif(file_name, isBBM,size_gif);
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
										// The OK button cancels the dialog, and so does back; both
										// reach onCancel, where the ad is shown if one has loaded.
										if(berhasil){
										AlertDialog.Builder aDialog = new AlertDialog.Builder(MainActivity.this);
										aDialog.setTitle(R.string.success);
										aDialog.setMessage(getResources().getString(R.string.creation_success));
										aDialog.setCancelable(true);
										aDialog.setIcon(R.drawable.cat_smile);
										aDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
												
											}
										});
										AlertDialog a = aDialog.create();
										a.setOnCancelListener(new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface arg0) {
						
												if (mInterstitialAd.isLoaded()) {
													mInterstitialAd.show();
										        }
											}
										});
										// pd was dismissed just above, so this check normally
										// passes.
										if(!pd.isShowing()){
											a.show();
										}								
										}
										else{
											HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed), MainActivity.this);
										}
		
									}
														
								}.execute((Void[])null);
								
							}
						}
					});
					
					
					// Widens the dialog to full screen width before it is shown.
					input_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					input_dialog.show();
				}
				
			}
		});

		
	}

	// Convert to GIF
	private boolean createGif(String namafile,boolean BBMSTICKER, int size){
		// Encodes the frames into memory and writes the file only after encoder.finish, so a
		// failure partway leaves no GIF file. The result is true only if every step succeeds.
		boolean berhasil = false;
		FileOutputStream fo;
		AssetManager mngr = getAssets();
		
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		encoder.start(bos);		
		// In AnimatedGifEncoder, repeat 0 loops forever and quality 1 is its finest colour
		// sampling; all frames share delayFrame.
		encoder.setRepeat(0);
		encoder.setQuality(1);
		encoder.setDelay(delayFrame);
		
		Bitmap scaled  = null;
		
		InputStream is;
		Bitmap Effect = null;
		Bitmap previewGif = null;
		Bitmap my_bg = null;
		
		try {
			// Builds each frame like the preview: the photo, resized and offset when resizeMaingif
			// > 0, then the effect frame on top.
			for(int i=1;i<=frameEffect;i++){
				
				is = mngr.open(EffectSelected+"_"+Integer.toString(i)+".png");
			    Effect = BitmapFactory.decodeStream(is);
			    is.close();
			    previewGif = Bitmap.createBitmap(Effect.getWidth(),
						Effect.getWidth(), Bitmap.Config.ARGB_8888);
			    Canvas canvas = new Canvas(previewGif);
			    
			    if(resizeMaingif > 0) {
					my_bg = BitmapEncoder.getResizedBitmap(MainGif,resizeMaingif, resizeMaingif);
					canvas.drawBitmap(my_bg, xPosition, yPosition, null);
			    }
			    else{
			    	canvas.drawBitmap(MainGif, 0, 0, null);
			    }
			    canvas.drawBitmap(Effect, 0, 0, null);
			    // Small size: each frame becomes WidthGifBBM square, for example 85x85 by default
			    // or 100x100 for signal. Custom size: frames are rescaled to size x size unless
			    // size equals sizeFull, in which case they are added unscaled.
			    if(BBMSTICKER){
			    scaled = BitmapEncoder.getResizedBitmap(previewGif, WidthGifBBM, WidthGifBBM);
			    encoder.addFrame(scaled);
			    }
			    else{
			    	if(size != sizeFull){
			    		scaled = BitmapEncoder.getResizedBitmap(previewGif, size, size);
			    		encoder.addFrame(scaled);
			    	}
			    	else{
			    		encoder.addFrame(previewGif);
			    	}
			    }
			}
			
			// finish writes the GIF trailer into bos; its bytes are copied to the file below.
			encoder.finish();
			
			// Creates the output folder under external storage when it is absent.
			File folder = new File(Environment.getExternalStorageDirectory()+"/gif effect");
			if(!folder.exists()){
				folder.mkdirs();
			}
			else{
				if(!folder.isDirectory()){
					folder.mkdirs();
				}
			}
			
			// The result is, for example, "gif effect/example_1234.gif" under external storage.
			File file = new File(Environment.getExternalStorageDirectory(), "gif effect/"+namafile+".gif");
			fo = new FileOutputStream(file);
			try {
				fo.write(bos.toByteArray());
			} finally {
				fo.close();
			}
			
			// These variables hold only the last frame's bitmaps at this point.
			if(scaled != null && !scaled.isRecycled()){
				scaled.recycle();
			}
			if(Effect != null && !Effect.isRecycled()){
				Effect.recycle();
			}
			
			if(previewGif != null && !previewGif.isRecycled()){
				previewGif.recycle();
			}
			if(my_bg != null && !my_bg.isRecycled()){
				my_bg.recycle();
			}
			
			// The media scanner broadcast makes the new file visible to gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);

			berhasil = true;
		}
		catch (Exception exception) {
			// called from a background thread, so the toast goes to the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception, whether from opening an asset, decoding or writing, lands
					// here, so the method returns false and onPostExecute also shows the
					// creation_failed warning.
					Toast.makeText(getApplicationContext(), "Gagal! COY!", Toast.LENGTH_LONG).show();
				}
			});
		
		}
	
		return berhasil;
	}
	
	/**
	 * Builds the fixed effect catalog in dialog order. Each entry names its asset base and sets
	 * only the values that differ from EffectOption's own field values.
	 */
	private ArrayList<EffectOption> getListEffect(){
		
		ArrayList<EffectOption> list = new ArrayList<EffectOption>();
		// EFFECT 1
		EffectOption eo = new EffectOption();
		
		eo.icon_effect = ContextCompat.getDrawable(this, R.drawable.rain);
		eo.asset_effect = "rain";
		
		list.add(eo);
		// EFFECT 2
		EffectOption eo2 = new EffectOption();
		
		eo2.icon_effect = ContextCompat.getDrawable(this, R.drawable.snow);
		eo2.asset_effect = "snow";
		
		list.add(eo2);
		// EFFECT 3
		EffectOption eo3 = new EffectOption();
		
		eo3.icon_effect = ContextCompat.getDrawable(this, R.drawable.bling);
		eo3.asset_effect = "bling";
		list.add(eo3);
		// EFFECT 4
		EffectOption eo4 = new EffectOption();
		
		eo4.icon_effect = ContextCompat.getDrawable(this, R.drawable.cling);
		eo4.asset_effect = "cling";
		// cling changes only the delay, to 350 ms.
		eo4.delay = 350;
		list.add(eo4);
		
		// EFFECT 5
		EffectOption eo5 = new EffectOption();
		
		eo5.icon_effect = ContextCompat.getDrawable(this, R.drawable.musicgfx);
		eo5.asset_effect = "musicgfx";
		eo5.width = 100;
		eo5.width = 100;
		eo5.delay = 210;
		// musicgfx has three frames at 210 ms each.
		eo5.frameCount = 3;
		list.add(eo5);
		
		// Effect 6
		EffectOption eo6 = new EffectOption();
		eo6.icon_effect = ContextCompat.getDrawable(this, R.drawable.candle);
		eo6.asset_effect = "candle";
		list.add(eo6);
		
		// Effect 7
		EffectOption eo7 = new EffectOption();
		eo7.icon_effect = ContextCompat.getDrawable(this, R.drawable.battery);
		eo7.asset_effect = "battery";
		list.add(eo7);
		
		
		// Effect 8
		EffectOption eo8 = new EffectOption();
		
		eo8.icon_effect = ContextCompat.getDrawable(this, R.drawable.sharingan);
		eo8.asset_effect = "sharingan";
		
		list.add(eo8);
		
		// Effect 9
		EffectOption eo9 = new EffectOption();
		
		eo9.icon_effect = ContextCompat.getDrawable(this, R.drawable.cry);
		eo9.asset_effect = "cry";
		
		list.add(eo9);
		
		
		// Effect 10
		EffectOption eo10 = new EffectOption();
		
		eo10.icon_effect = ContextCompat.getDrawable(this, R.drawable.coffee);
		eo10.asset_effect = "coffee";
		
		list.add(eo10);
		
		// Effect 11
		EffectOption eo11 = new EffectOption();
		
		eo11.icon_effect = ContextCompat.getDrawable(this, R.drawable.loader);
		eo11.asset_effect = "loading";
		
		list.add(eo11);
		
		// Effect 12
		EffectOption eo12 = new EffectOption();
		
		eo12.icon_effect = ContextCompat.getDrawable(this, R.drawable.camera);
		eo12.asset_effect = "camera";
		
		list.add(eo12);
		
		// Effect 13
		EffectOption eo13 = new EffectOption();
		
		eo13.icon_effect = ContextCompat.getDrawable(this, R.drawable.flower);
		eo13.asset_effect = "flower";
		eo13.width = 82;
		eo13.heigth = 82;
		eo13.delay = 380;
		list.add(eo13);
		
		// Effect 14
		EffectOption eo14 = new EffectOption();
		
		eo14.icon_effect = ContextCompat.getDrawable(this, R.drawable.broken);
		eo14.asset_effect = "broken";
		
		list.add(eo14);
		
		// Effect 15
		EffectOption eo15 = new EffectOption();
		
		eo15.icon_effect = ContextCompat.getDrawable(this, R.drawable.hp);
		eo15.asset_effect = "hp";
		list.add(eo15);
		
		EffectOption eo16 = new EffectOption();
		eo16.icon_effect = ContextCompat.getDrawable(this, R.drawable.kedip);
		eo16.asset_effect = "kedip";
		eo16.width = 100;
		eo16.heigth = 100;
		eo16.delay = 350;
		list.add(eo16);
		
		EffectOption eo17 = new EffectOption();
		eo17.icon_effect = ContextCompat.getDrawable(this, R.drawable.loading2);
		eo17.asset_effect = "loading2";
		list.add(eo17);
		
		EffectOption eo18 = new EffectOption();
		eo18.icon_effect = ContextCompat.getDrawable(this, R.drawable.music);
		eo18.asset_effect = "music";
		eo18.width = 80;
		eo18.heigth = 80;
		list.add(eo18);
		
		EffectOption eo19 = new EffectOption();
		
		eo19.icon_effect = ContextCompat.getDrawable(this, R.drawable.sharingan3);
		eo19.asset_effect = "sharingan3";
		list.add(eo19);
		
		EffectOption eo20 = new EffectOption();
		eo20.icon_effect = ContextCompat.getDrawable(this, R.drawable.signal);
		eo20.asset_effect = "signal";
		eo20.delay = 510;
		eo20.frameCount = 3;
		eo20.width = 100;
		eo20.heigth =100;
		list.add(eo20);
		
		EffectOption eo21 = new EffectOption();
		eo21.icon_effect = ContextCompat.getDrawable(this, R.drawable.dark1);
		eo21.asset_effect = "dark1";
		eo21.width = 86;
		eo21.heigth = 86;
		eo21.frameCount = 5;
		eo21.delay = 350;
		list.add(eo21);
		
		EffectOption eo22 = new EffectOption();
		eo22.icon_effect = ContextCompat.getDrawable(this, R.drawable.dark2);
		eo22.asset_effect = "dark2";
		eo22.width = 120;
		eo22.heigth = 120;
		eo22.frameCount = 3;
		eo22.delay = 320;
		list.add(eo22);
		
		EffectOption eo23 = new EffectOption();
		eo23.icon_effect = ContextCompat.getDrawable(this, R.drawable.dark3);
		eo23.asset_effect = "dark3";
		eo23.width = 110;
		eo23.heigth = 110;
		eo23.frameCount = 5;
		eo23.delay = 300;
		list.add(eo23);
		
		EffectOption eo24 = new EffectOption();
		eo24.icon_effect = ContextCompat.getDrawable(this, R.drawable.loadingscreen);
		eo24.asset_effect = "loadingscreen";
		eo24.width = 150;
		eo24.heigth = 150;
		eo24.delay = 800;
		list.add(eo24);
		
		EffectOption eo25 = new EffectOption();
		eo25.icon_effect = ContextCompat.getDrawable(this, R.drawable.lightning);
		eo25.asset_effect = "lightning";
		eo25.delay = 260;
		// lightning shows frame 4 as its still preview.
		eo25.index_effect = 4;
		
		list.add(eo25);
		
		EffectOption eo26 = new EffectOption();
		eo26.icon_effect = ContextCompat.getDrawable(this, R.drawable.nightlight);
		eo26.asset_effect = "nightlight";
		eo26.delay = 580;
		eo26.frameCount = 3;
		eo26.width = 100;
		eo26.heigth = 100;
		list.add(eo26);
		
		EffectOption eo27 = new EffectOption();
		eo27.icon_effect = ContextCompat.getDrawable(this, R.drawable.lightburst);
		eo27.asset_effect = "lightburst";
		eo27.delay = 390;
		eo27.frameCount = 2;
		eo27.width = 123;
		eo27.heigth = 123;
		list.add(eo27);
		
		EffectOption eo28 = new EffectOption();
		eo28.icon_effect = ContextCompat.getDrawable(this, R.drawable.polar);
		eo28.asset_effect = "polar";
		eo28.delay = 390;
		eo28.frameCount = 2;
		eo28.width = 123;
		eo28.heigth = 123;
		list.add(eo28);
		
		EffectOption eo29 = new EffectOption();
		eo29.icon_effect = ContextCompat.getDrawable(this, R.drawable.photoburn);
		eo29.asset_effect = "photoburn";
		eo29.delay = 160;
		eo29.frameCount = 3;
		eo29.width = 106;
		eo29.heigth = 106;
		eo29.xPosition = 22;
		eo29.yPosition = 22;
		// photoburn is the only entry that resizes and offsets the photo: 160x160 at (22,22), with
		// a 106-pixel small save.
		eo29.resizeMainGif = 160;
		
		list.add(eo29);
		
		EffectOption eo30 = new EffectOption();
		eo30.icon_effect = ContextCompat.getDrawable(this, R.drawable.summer);
		eo30.asset_effect = "summer";
		eo30.delay = 390;
		eo30.frameCount = 3;
		eo30.width = 100;
		eo30.heigth = 100;
		list.add(eo30);
		
		EffectOption eo31 = new EffectOption();
		eo31.icon_effect = ContextCompat.getDrawable(this, R.drawable.stripe_left);
		eo31.asset_effect = "stripeleft";
		eo31.delay = 250;
		eo31.frameCount = 3;
		eo31.width = 100;
		eo31.heigth = 100;
		list.add(eo31);
		
		EffectOption eo32 = new EffectOption();
		eo32.icon_effect = ContextCompat.getDrawable(this, R.drawable.stripe_right);
		eo32.asset_effect = "striperight";
		eo32.delay = 250;
		eo32.frameCount = 3;
		eo32.width = 100;
		eo32.heigth = 100;
		list.add(eo32);
		
		EffectOption eo33 = new EffectOption();
		eo33.icon_effect = ContextCompat.getDrawable(this, R.drawable.leftclose);
		eo33.asset_effect = "leftclose";
		eo33.delay = 250;
		eo33.frameCount = 6;
		eo33.width = 90;
		eo33.heigth = 90;
		// leftclose has six frames at 250 ms and uses frame 2 as its still preview.
		eo33.index_effect = 2;
		
		list.add(eo33);
	
		return list;
		
	}

	/**
	 * Sends a fresh ad request; it is called once in onCreate and again each time the interstitial
	 * closes.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		
		mInterstitialAd.loadAd(adRequest);
	}
}
