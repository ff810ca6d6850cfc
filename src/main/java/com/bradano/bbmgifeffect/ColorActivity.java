/*
 * Lets the user pick an image, crop it to a square, apply one of 22 color or filter effects and
 * save a two-frame looping GIF that alternates the unedited picture with the edited one. The path
 * of the cropped picture (pathPhoto), the chosen effect index (indexEffect) and the frame delay
 * (delayFrame) are shared state read by the preview, the effect tasks and the GIF writer, and they
 * survive recreation through the saved-instance bundle. The applytv label doubles as a busy flag:
 * while an effect task runs it is visible, and the open, effect, preview and thumbnail handlers do
 * nothing until it is gone again. Banner and interstitial ads are loaded on creation, and the
 * interstitial is offered after a successful save.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColorActivity extends Activity{

	/**
	 * Request codes for the two steps of picking a photo: the system chooser first, then the crop
	 * screen.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int DO_CROP = 2;
	private HorizontalListView hlv;
	private TextView applytv;
	private ImageView iv;
	private ImageButton open_btn;
	private ImageButton effect_btn;
	private ImageButton delay_btn, preview_btn, save_btn;
	private ProgressDialog pd;
	/**
	 * Scratch copy of the picked image that the crop screen reads from; it is overwritten on every
	 * pick.
	 */
	private File mFileTemp;
	/**
	 * Display time of each GIF frame in milliseconds; the delay dialog lets it range from 0 to
	 * 1200.
	 */
	private int delayFrame=250;
	/**
	 * Path of the cropped 500x500 image returned by the crop screen, or null until one has been
	 * picked.
	 */
	private String pathPhoto=null;
	/**
	 * Index into getBitmapEffect; -1 means no effect has been chosen yet, which blocks the
	 * preview.
	 */
	private int indexEffect=-1;
	private final static String id_pathPhoto="pathPhoto";
	private final static String id_delayFrame="delayFrame";
	private final static String id_indexEffect="indexEffect";
	private final static String SMARTURI_ID = "smart_uri";
	private Uri SmartUri;
	/**
	 * Edge lengths in pixels: 120 for the small output option, 500 for the crop output and the
	 * default custom size.
	 */
	private final static int sizeBBM=120;
	private final static int sizeFull=500;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AdView adView = (AdView) this.findViewById(R.id.adColorView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    // Each closed interstitial triggers a new load, so one is normally ready for the next
	    // successful save.
	    mInterstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdClosed() {
	        requestNewInterstitial();
	      }
	    });
	    
	    requestNewInterstitial();

		iv=(ImageView)findViewById(R.id.imageColorView);
		open_btn=(ImageButton)findViewById(R.id.openColorBtn);
		InitOpenBtn();
		effect_btn=(ImageButton)findViewById(R.id.effectColorBtn);
		InitEffectBtn();
		delay_btn=(ImageButton)findViewById(R.id.delayColorBtn);
		InitDelay();
		preview_btn=(ImageButton)findViewById(R.id.previewColorBtn);
		InitPreviewBtn();
		save_btn=(ImageButton)findViewById(R.id.saveColorBtn);
		InitCreate();
		applytv=(TextView)findViewById(R.id.applyEffectTextView);
		hlv = (HorizontalListView)findViewById(R.id.effectPhotoColorLV);
		// Restores the state written by onSaveInstanceState; the crop result and chosen effect
		// come back and onResume redraws them.
		if(savedInstanceState!=null){
			SmartUri = savedInstanceState.getParcelable(SMARTURI_ID);
			pathPhoto=savedInstanceState.getString(id_pathPhoto);
			delayFrame=savedInstanceState.getInt(id_delayFrame);
			indexEffect=savedInstanceState.getInt(id_indexEffect);
		}
		String state=Environment.getExternalStorageState();
       
       // The scratch file goes to external storage when it is mounted, otherwise to app-private
       // storage.
       if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_bradano.png");
       } else {
	    	mFileTemp = new File(getFilesDir(), "temp_bradano.png");
       }
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The URI is stored only once a picture has been picked; restoring a missing key yields
        // null again.
        if (SmartUri != null) {
            savedInstanceState.putParcelable(SMARTURI_ID, SmartUri);
        }
        savedInstanceState.putString(id_pathPhoto, pathPhoto);
        savedInstanceState.putInt(id_indexEffect, indexEffect);
        savedInstanceState.putInt(id_delayFrame, delayFrame);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the chosen effect whenever the activity comes back, including right after the
		// crop screen returns, since onActivityResult runs before onResume.
		if(pathPhoto!=null){
			new TaskEffect(iv).execute(pathPhoto);
		}
	}
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Cancelled results are ignored, so a picker or crop screen closed without a choice leaves
        // the current picture as it was.
        if (resCode == RESULT_OK) {
            if (reqCode == SELECT_PICTURE) {
	            SmartUri = data.getData();
				// Copies the chosen content into the scratch file in 1 KB chunks, because the crop
				// screen is given a file path, not a URI; if the copy fails the method returns
				// without starting the crop.
				try (InputStream in = getContentResolver().openInputStream(SmartUri);
					FileOutputStream out = new FileOutputStream(mFileTemp)) {
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
					    out.write(buf, 0, len);
					}
				} catch(Exception e) {
				    e.printStackTrace();
				    return;
				}
		        Intent intent = new Intent(this, CropImage.class);
		        intent.putExtra("image-path", mFileTemp.getPath());
				intent.putExtra("scale", true);
				intent.putExtra("scaleUpIfNeeded", true);
				// Asks for a square crop scaled to 500x500, the size createGif uses unscaled when
				// the custom size is left at 500.
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", sizeFull);
				intent.putExtra("outputY", sizeFull);
				startActivityForResult(intent,DO_CROP);
            }else{
	  			// Any request code other than SELECT_PICTURE, in practice DO_CROP, carries the
	  			// cropped file's path.
	  			pathPhoto=data.getStringExtra("image-path");
			}
        }
    }
	private void InitOpenBtn(){
		open_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening a new picture is ignored while an effect task is running.
				if(applytv.getVisibility()==View.GONE){
					Intent intent = new Intent();
		            intent.setType("image/*");
		            intent.setAction(Intent.ACTION_GET_CONTENT);
		            startActivityForResult(Intent.createChooser(intent,getResources().getString(R.string.select_picture)),SELECT_PICTURE);
				}
			}
		});
	}
	private void InitEffectBtn(){
		effect_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pathPhoto==null){
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), ColorActivity.this);
				}else if(applytv.getVisibility()==View.GONE){
					// Builds the thumbnail strip off the UI thread; nothing happens while another
					// task is running.
					new TasklistEffect(hlv).execute(pathPhoto);
				}
			}
		});
	}
	private void InitDelay(){
		delay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ColorActivity.this);
			    dialog.setContentView(R.layout.seekbar_dialog);
			    dialog.setTitle(R.string.delay_time);
			    final SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekbar);
			    Button btnSeek = (Button) dialog.findViewById(R.id.seekBtn);
			    // The seek bar's value is taken directly as milliseconds, so 250 on the bar means
			    // a quarter second per frame.
			    seekbar.setMax(1200);
			    seekbar.setProgress(delayFrame);
			    btnSeek.setOnClickListener(new OnClickListener() {            
			        @Override
			        public void onClick(View v) {
			        	// The delay is only stored when the dialog button is pressed; closing the
			        	// dialog any other way keeps the old value.
			        	delayFrame=seekbar.getProgress();
			        	dialog.dismiss();
			        }
			    });
			    dialog.show();
			}
		});
	}
	private void InitPreviewBtn(){
		preview_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pathPhoto==null){
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), ColorActivity.this);
				}else if(indexEffect<0){
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_effect), ColorActivity.this);
				}else if(applytv.getVisibility()==View.GONE){
					final AnimationDrawable animDrawable = new AnimationDrawable();
					animDrawable.setOneShot(false);
					// The handler is created on the UI thread, so the queued message starts the
					// animation only after this click handler returns and the dialog has been
					// shown.
					Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							animDrawable.start();
						}
					};
					final Bitmap tempBitmap=BitmapFactory.decodeFile(pathPhoto);
					// The full image is scaled to 300x300 for the preview and the decoded original
					// is recycled at once; only the scaled copy is used below.
					final Bitmap temp300=BitmapEncoder.getResizedBitmap(tempBitmap,300,300);
					if ((null != tempBitmap) && (!tempBitmap.isRecycled())) {
						tempBitmap.recycle();
					}
					// The two frames, unedited then edited, each last delayFrame ms, and
					// setOneShot(false) loops them until the dialog is closed.
					animDrawable.addFrame(new BitmapDrawable(getResources(), temp300), delayFrame);
					final Bitmap bmp=getBitmapEffect(temp300, indexEffect);
					animDrawable.addFrame(new BitmapDrawable(getResources(), bmp), delayFrame);
					final Dialog dialog = new Dialog(ColorActivity.this);
				    dialog.setContentView(R.layout.preview_gif);
				    dialog.setTitle(R.string.preview);
				    ImageView gifView = (ImageView) dialog.findViewById(R.id.gifView);
				    gifView.setBackgroundDrawable(animDrawable);
				    Button closeBtn = (Button) dialog.findViewById(R.id.closePreviewBtn);
				    closeBtn.setOnClickListener(new OnClickListener() {            
				        @Override
				        public void onClick(View v) {
				        	dialog.dismiss();
				        }
				    });
				    dialog.show();
					handler.sendMessage(new Message());
				}
			}});
	}
	private void InitCreate(){
	    save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String state=Environment.getExternalStorageState();
				// Saving needs mounted external storage because the GIF is written under its root
				// in the folder gif effect.
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_sdcard), ColorActivity.this);
				}else if(pathPhoto==null){
					HelperUI.setWarningMessage(getResources().getString(R.string.warning_picture), ColorActivity.this);
				}else{
					final Dialog dialog = new Dialog(ColorActivity.this);
				    dialog.setContentView(R.layout.save_multi_dialog);
				    dialog.setTitle("/sdcard/gif effect/");
				    Button saveBtn = (Button) dialog.findViewById(R.id.saveGifBtn);
				    final RadioButton bbm_check = (RadioButton) dialog.findViewById(R.id.bbmRadiosize);
				    final RadioButton twitter_check = (RadioButton) dialog.findViewById(R.id.twitterRadiosize);
				    // The small 120 px option is preselected; the other button's label carries the
				    // custom size in pixels.
				    bbm_check.setChecked(true);
				    twitter_check.setChecked(false);
				    twitter_check.setText(getResources().getString(R.string.custom)+" "+Integer.toString(sizeFull)+"px");
				    twitter_check.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							HelperUI.setCustomSizeDialog(ColorActivity.this, twitter_check);
						}
					});
				    
				    saveBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The name is "bradano_" plus the current time in milliseconds, so
							// each save gets a new file name.
							String filenya = "bradano_"+Long.toString(System.currentTimeMillis());
							final boolean isBBM=bbm_check.isChecked();
							// The size is read back from the radio button's label: the second
							// space-separated token with "px" removed, so a label ending in
							// "500px" gives 500.
							final int size_gif=Integer.parseInt(twitter_check.getText().toString().trim().split(" ")[1].replace("px", ""));
							if(filenya.length()==0){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.warning_filename), Toast.LENGTH_LONG).show();
							}else{
							final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
								boolean berhasil=false;
								@Override
						        protected void onPreExecute() {
						            super.onPreExecute();
						            dialog.dismiss();
						            // An indeterminate, non-cancelable progress dialog covers the
						            // encoding, and the thumbnail strip is hidden meanwhile.
						            pd = new ProgressDialog(ColorActivity.this);
						        	pd.setTitle(R.string.processing);
						        	pd.setMessage(getResources().getString(R.string.please_wait));
						        	pd.setCancelable(false);
						        	pd.setIndeterminate(true);
						        	pd.show();
						        	hlv.setVisibility(View.GONE);
						        }
								
								@Override
								protected Void doInBackground(Void... params) {
									try {
										// Pauses 150 ms before encoding; an interrupt skips
										// createGif and leaves berhasil false, which reports a
										// failure.
										Thread.sleep(150);
										berhasil=createGif(filenya,isBBM,size_gif);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
						        protected void onPostExecute(Void result) {
						            super.onPostExecute(result);
						        	if(pd!=null){
						            	pd.dismiss();
						        	}
						        	if(berhasil){
						        		AlertDialog.Builder builder = new AlertDialog.Builder(ColorActivity.this);
						        		builder.setTitle(R.string.success);
						        		builder.setMessage(getResources().getString(R.string.creation_success));
						        		builder.setCancelable(true);
						        		builder.setIcon(R.drawable.cat_smile);
						        		// The OK button cancels the dialog, so both OK and a back
						        		// press reach the cancel listener below.
						        		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						                    public void onClick(DialogInterface dialog, int id) {
						                         dialog.cancel();
						                    }
						                });
						        		AlertDialog alert = builder.create();
						        		
						        		alert.setOnCancelListener(new OnCancelListener() {
										      @Override
										      public void onCancel(DialogInterface dialog) {
										        // The interstitial is shown only if a load has
										        // already finished; otherwise the save simply ends.
										        if (mInterstitialAd.isLoaded()) {
										          mInterstitialAd.show();
										        } 
										      }
										    });
						        		
						                // The progress dialog was dismissed just above, so this
						                // normally shows the success dialog.
						                if (!pd.isShowing()) {
						        		    alert.show();
						                }
						        	}else{
						        		HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed), ColorActivity.this);
						        	}
						        }
						    };
						    task.execute((Void[])null);
							}
						}
					});
		            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    dialog.show();
				}
			}
		});
	}
	/**
	 * Maps an effect index to a BitmapEncoder call: negative returns the source as is, 0 to 20
	 * pick the effects listed, and any larger index falls to the double shadow. TasklistEffect
	 * asks for indices 0 to 21, so thumbnail position n is exactly effect n, with position 21
	 * being the default case.
	 */
	private Bitmap getBitmapEffect(Bitmap srcBitmap,int type){
		if(type<0){
			return srcBitmap;
		}else{
			switch(type){
				case 0	:	return BitmapEncoder.doBrightness(srcBitmap, 35);
				case 1	:	return BitmapEncoder.doBrightness(srcBitmap, -35);
				case 2	:	return BitmapEncoder.doBrightness(srcBitmap, -65);
				case 3	:	return BitmapEncoder.doGreyscale(srcBitmap);
				case 4	:	return BitmapEncoder.doColorFilter(srcBitmap, 0.8f, 0, 0);
				case 5	:	return BitmapEncoder.doColorFilter(srcBitmap, 0, 0, 0.8f);
				case 6	:	return BitmapEncoder.doColorFilter(srcBitmap, 0, 0.8f, 0);
				case 7	:	return BitmapEncoder.doInvert(srcBitmap);
				case 8	:	return BitmapEncoder.doInvert(BitmapEncoder.doGreyscale(srcBitmap));
				case 9	:	return BitmapEncoder.doContrast(srcBitmap, 90);
				case 10	:	return BitmapEncoder.emboss(srcBitmap);
				case 11	:	return BitmapEncoder.boost(srcBitmap, 1, 1.5f);
				case 12	:	return BitmapEncoder.boost(srcBitmap, 2, 0.5f);
				case 13	:	return BitmapEncoder.boost(srcBitmap, 3, 0.7f);
				case 14	:	return BitmapEncoder.applyFleaEffect(srcBitmap);
				case 15	:	return BitmapEncoder.applyBlackFilter(srcBitmap);
				case 16	:	return BitmapEncoder.applySaturationFilter(srcBitmap, 1);
				case 17	:	return BitmapEncoder.applyHueFilter(srcBitmap, 3);
				case 18	:	return BitmapEncoder.tintImage(srcBitmap, 55);
				case 19	:	return BitmapEncoder.fastblur(srcBitmap, 1f, 4);
				case 20	:	return BitmapEncoder.getZoomBitmap(srcBitmap);
				default	:	return BitmapEncoder.createShadowDouble(srcBitmap);
			}
		}
	}
	/**
	 * Encodes two frames, unedited then edited, into memory, writes them to gif effect/<pname>.gif
	 * on external storage and returns true only when every step succeeded. Runs on the save task's
	 * background thread.
	 */
	private boolean createGif(String pname,boolean isBBM,int sizeGif){
		boolean hasil=false;
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		encoder.start(bos);
		// Repeat 0 makes the GIF loop without end, and quality 1 is the encoder's finest color
		// sampling, which is also its slowest.
		encoder.setRepeat(0);
		encoder.setQuality(1);
		encoder.setDelay(delayFrame);
		final Bitmap tempBitmap=BitmapFactory.decodeFile(pathPhoto);
		// The effect is applied to the full-size decoded picture, and both bitmaps are resized
		// afterwards to the chosen output size.
		final Bitmap bmp=getBitmapEffect(tempBitmap, indexEffect);
		try {
			Bitmap srcBitmap=null,bmpMore=null;
			// Small output scales both frames to 120x120; a custom size other than 500 scales them
			// to that size, and 500 uses the 500x500 crop output without scaling.
			if(isBBM){
				srcBitmap=BitmapEncoder.getResizedBitmap(tempBitmap,sizeBBM,sizeBBM);
				encoder.addFrame(srcBitmap);
				bmpMore=BitmapEncoder.getResizedBitmap(bmp,sizeBBM,sizeBBM);
				encoder.addFrame(bmpMore);
			}else{
				if(sizeGif!=sizeFull){
					srcBitmap=BitmapEncoder.getResizedBitmap(tempBitmap,sizeGif,sizeGif);
					encoder.addFrame(srcBitmap);
					bmpMore=BitmapEncoder.getResizedBitmap(bmp,sizeGif,sizeGif);
					encoder.addFrame(bmpMore);
				}else{
					encoder.addFrame(tempBitmap);
					encoder.addFrame(bmp);
				}
			}
			encoder.finish();
			// Creates the output folder on first use.
			File gif_effect=new File(Environment.getExternalStorageDirectory()+"/gif effect");
			if (!gif_effect.exists()) {
				gif_effect.mkdirs();
			}
			File f = new File(Environment.getExternalStorageDirectory(),"gif effect/"+pname+".gif");
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
			// All four bitmaps are recycled only after encoding and writing are done, since the
			// encoder reads them in addFrame.
			if ((null != tempBitmap) && (!tempBitmap.isRecycled())) {
				tempBitmap.recycle();
			}
			if ((null != bmp) && (!bmp.isRecycled())) {
				bmp.recycle();
			}
			if ((null != srcBitmap) && (!srcBitmap.isRecycled())) {
				srcBitmap.recycle();
			}
			if ((null != bmpMore) && (!bmpMore.isRecycled())) {
				bmpMore.recycle();
			}
			// Asks the media scanner to index the new file so it shows up in gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(f));
			sendBroadcast(intent);
			hasil=true;
		} catch (Exception e) {
			// called from a background thread, so the toast goes to the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The toast is only shown on failure, after which the method returns false and
					// the caller shows its own failure warning.
					Toast.makeText(getApplicationContext(), "Gagal! COY!", Toast.LENGTH_LONG).show();
				}
			});
		}
		return hasil;
	}
	/**
	 * Decodes the picture at the given path and applies the current indexEffect in the background,
	 * then shows the result in the image view. While it runs the applying label is visible, which
	 * blocks the other handlers.
	 */
	private class TaskEffect extends AsyncTask<String, Void, Bitmap> {
		
		/**
		 * Held weakly so a finished task keeps no view alive; if the view is gone the result is
		 * not shown.
		 */
		private final WeakReference<ImageView> ivRef;
		
		@Override
        protected void onPreExecute() {
            applytv.setText(R.string.applying);
            applytv.setVisibility(View.VISIBLE);
        }
		
		public TaskEffect(ImageView ivref){
			ivRef=new WeakReference<ImageView>(ivref);
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap tempBitmap=BitmapFactory.decodeFile(params[0]);
			return getBitmapEffect(tempBitmap, indexEffect);
		}
		
		@Override
	    protected void onPostExecute(Bitmap result) {
			if(result!=null){
				ImageView imgView=ivRef.get();
				if(imgView!=null){
					imgView.setImageBitmap(result);
				}
				// The label is hidden once a bitmap has come back, letting the buttons and
				// thumbnails respond again.
				applytv.setVisibility(View.GONE);
			}
	    }
	}
	/**
	 * Builds an adapter of 22 thumbnails, one per effect index 0 to 21, from a 120x120 copy of the
	 * picture, then shows it in the horizontal list and wires item clicks to pick an effect.
	 */
	private class TasklistEffect extends AsyncTask<String, Void, BaseAdapter> {
		private final WeakReference<HorizontalListView> hlvRef;
		
		@Override
        protected void onPreExecute() {
            applytv.setText(R.string.preparing_effect);
            applytv.setVisibility(View.VISIBLE);
        }
		
		
		public TasklistEffect(HorizontalListView hlvref){
			hlvRef=new WeakReference<HorizontalListView>(hlvref);
		}
		
		@Override
		protected BaseAdapter doInBackground(String... params) {
			Bitmap tempBitmap=BitmapFactory.decodeFile(params[0]);
			// One small copy serves all 22 effects, and the full decode is recycled right after
			// scaling to keep memory low.
			final Bitmap temp120=BitmapEncoder.getResizedBitmap(tempBitmap,120,120);
			if ((null != tempBitmap) && (!tempBitmap.isRecycled())) {
				tempBitmap.recycle();
			}
			final ArrayList<Bitmap> list_item = new ArrayList<Bitmap>();    
		    for(int i=0;i<22;i++){
				list_item.add(getBitmapEffect(temp120, i));
			}
			return new BaseAdapter() {

				@Override
				public int getCount() {
					return list_item.size();
				}

				@Override
				public Object getItem(int position) {
					return list_item.get(position);
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A new item view is inflated for every position; convertView is not reused.
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
					ImageView listImage = (ImageView) convertView.findViewById(R.id.itemImageView);
			        listImage.setImageBitmap(list_item.get(position));
					return convertView;
				}};
		 }
		@Override
	    protected void onPostExecute(BaseAdapter result) {
			if(result!=null){
				HorizontalListView hlView=hlvRef.get();
				if(hlView!=null){
					hlView.setAdapter(result);
					hlView.setVisibility(View.VISIBLE);
					hlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				        	// Clicking a thumbnail sets indexEffect to that position and
				        	// re-renders the full picture, unless a task is still running.
				        	if(applytv.getVisibility()==View.GONE){
				        		indexEffect=position;
				        		new TaskEffect(iv).execute(pathPhoto);
				        	}
				        }
					});
					applytv.setVisibility(View.GONE);
				}
			}
        }
	}
	/**
	 * Loads a fresh interstitial; called once on creation and again each time the shown ad is
	 * closed.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

}
