/*
 * Lets the user build several lines of styled text over a colour, a built-in style image or a
 * picked photo, preview them as a two-frame animation and save the result as a looping GIF. Each
 * text line is a TextComp in listTextComp. The background, alignment, watermark and delay are
 * fields that the dialogs change in place before calling updateIV, which redraws only the still
 * first frame. Preview and save both pass the same fields to
 * BitmapEncoderAdvance.getTextAnimationAdvance and use frames 0 and 1 of its result. Saving runs
 * createGif in an AsyncTask behind a progress dialog, and onSaveInstanceState flattens all of this
 * state into the Bundle that onCreate rebuilds it from.
 */
package com.bradano.bbmgifeffect;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.bradano.color.AmbilWarnaDialog;
import com.bradano.crop.CropImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Silences the lint warning about the anonymous Handler subclass that initPreviewBtn creates to
 * start the preview animation.
 */
@SuppressLint("HandlerLeak")
public class TextAdvanceActivity extends Activity {
	/**
	 * Shows the frame from BitmapEncoderAdvance.getFirstTextAdvance while at least one text
	 * exists, and the intro image when the list is empty.
	 */
	private ImageView iv;
	private ImageButton textPlusBtn,textEditBtn,textAlignBtn;
	private ImageButton delayBtn,previewBtn,backgroundBtn,watermarkBtn,saveBtn;
	
	/**
	 * Every text line, in insertion order; indexEdit points into it, and preview, updateIV and
	 * createGif each pass the whole list to the encoder.
	 */
	private ArrayList<TextComp> listTextComp;
	/**
	 * Eleven watermark colour swatches built once in onCreate; the swatch at position which
	 * matches asset colorwatermark/(which+1).png.
	 */
	private ArrayList<EffectOption> listColorWatermark;
	
	
	/**
	 * Bundle keys used in pairs by onSaveInstanceState and onCreate; each key must stay distinct
	 * or one value overwrites another.
	 */
	private final static String id_text="text";
	private final static String id_font="font";
	private final static String id_textAnimation="text animation";
	private final static String id_textColorPrimary="font color primary";
	private final static String id_textColorSecond="font color secondary";
	private final static String id_textSize="text size";
	
	private final static String id_backgroundColor="background color";
	private final static String id_photo="photo";
	private final static String id_uriPhoto="uri photo";
	private final static String id_alignText="align text";
	private final static String id_backgroundStyle="background style";
	private final static String id_iconWatermark="icon watermark";
	private final static String id_textWatermark="text watermark";
	private final static String id_colorWatermark="color Watermark";
	private final static String id_delay="delay";
	
	/**
	 * Scratch arrays used only to move listTextComp into and out of the Bundle, with slot i of
	 * every array belonging to text line i.
	 */
	private String[] text;
	private String[] font;
	private String[] textAnimation;
	private int[] textColorPrimary;
	private int[] textColorSecond;
	private int[] textSize;
	
	/**
	 * Picking a colour in setBackgroundMenu clears photo, uriPhoto and backgroundStyle.
	 */
	private int backgroundColor=Color.WHITE;
	/**
	 * Square bitmap from the picker (resized to sizeArea) or from the crop screen; it is recycled
	 * when a colour or style replaces it, so do not keep other references to it.
	 */
	private Bitmap photo;
	/**
	 * Kept so cropPhoto can reread the picked image; while it is non-null the background menu
	 * offers a fourth, crop entry.
	 */
	private Uri uriPhoto;
	/**
	 * File name of the chosen style image, or null; createGif checks photo before this field, so a
	 * photo takes precedence.
	 */
	private String backgroundStyle;
	/**
	 * Either null or one of the keys "bbm", "twitter" or "fb" set by setWatermarkDialog.
	 */
	private String iconWatermark;
	private String textWatermark;
	/**
	 * 1-based number from 1 to 11 naming asset colorwatermark/N.png; the default 11 matches the
	 * last swatch in getListColorWatermark.
	 */
	private int colorWatermark=11;
	/**
	 * In milliseconds, from 0 to 1500 as set by the seekbar, and used for both preview frames and
	 * the GIF encoder.
	 */
	private int delay=750; //delay time per frame
	/**
	 * Copied into colorWatermark only when the watermark dialog's button is pressed, so closing
	 * the dialog any other way discards the choice.
	 */
	private int tempColorWatermark=11; 	//save the temporary color watermark
	/**
	 * Position in listTextComp that every text editing dialog acts on; set to 0 for a single text
	 * or to the chosen row by setSelectText.
	 */
	private int indexEdit=0;
	/**
	 * One of BitmapEncoderAdvance.centerTop, centerMiddle or centerBottom, chosen in
	 * initTextAlignBtn.
	 */
	private int alignText=BitmapEncoderAdvance.centerMiddle;
	
	
	/**
	 * Request codes told apart in onActivityResult: one for the gallery picker and one for the
	 * crop screen.
	 */
	static final private int REQ_SELECT_PICTURE=1;
	static final private int REQ_CROP=2;
	/**
	 * Copy of the picked image that cropPhoto writes and passes to CropImage by path.
	 */
	private File mFileTemp;
	private ProgressDialog pd;
	/**
	 * Kept in a field so it stays strongly reachable while Picasso loads, since Picasso holds its
	 * targets only weakly.
	 */
	private Target target;
	/**
	 * Shown when the success dialog after a save is cancelled, if an ad has finished loading by
	 * then.
	 */
	InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_advance_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//banner admob
		AdView mAdView = (AdView) findViewById(R.id.textAdvanceAdView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    //interstitial ads admob
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    // Reloading after each close means an ad can be ready for the next successful save.
	    mInterstitialAd.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdClosed() {
	    		requestNewInterstitial();
	    	}
	    	});
	    requestNewInterstitial();
	    
	    //get each layout item
		iv=(ImageView)findViewById(R.id.textIV);
		textPlusBtn=(ImageButton)findViewById(R.id.textAdvancePlusBtn);
		textEditBtn=(ImageButton)findViewById(R.id.textAdvanceEditBtn);
		textAlignBtn=(ImageButton)findViewById(R.id.textAdvanceAlignBtn);
		delayBtn=(ImageButton)findViewById(R.id.delayTextAdvanceBtn);
		previewBtn=(ImageButton)findViewById(R.id.previewTextAdvanceBtn);
		backgroundBtn=(ImageButton)findViewById(R.id.backgroundTextAdvanceBtn);
		watermarkBtn=(ImageButton)findViewById(R.id.watermarkTextAdvanceBtn);
		saveBtn=(ImageButton)findViewById(R.id.saveTextAdvanceBtn);
		
		//set up each layout item event
		initTextPlusBtn();
		initTextEditBtn();
		initTextAlignBtn();
		initDelayBtn();
		initPreviewBtn();
		initBackgroundBtn();
		initWatermarkBtn();
		initSaveBtn();
		
		//load picture from URI
		target = new Target() {
			    @Override
			    public void onPrepareLoad(Drawable arg0) {}
			    @Override
			    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			    	photo = bitmap;
			    	updateIV();
			    }
			    @Override
			    public void onBitmapFailed(Drawable arg0) {}
			};
		
		//determine a new save directory for crop images
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				   mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_" + "gifmaker" + ".png");
			}else {
				   mFileTemp = new File(getFilesDir(), "temp_" + "gifmaker" + ".png");
			}
		
		//get list of color Watermark
		listColorWatermark=getListColorWatermark();
		//instantiate the list of text
		listTextComp=new ArrayList<TextComp>();
		
		//restore previous instance UI 
		if(savedInstanceState!=null){
			text=savedInstanceState.getStringArray(id_text);
			font=savedInstanceState.getStringArray(id_font);
			textAnimation=savedInstanceState.getStringArray(id_textAnimation);
			textColorPrimary=savedInstanceState.getIntArray(id_textColorPrimary);
			textColorSecond=savedInstanceState.getIntArray(id_textColorSecond);
			textSize=savedInstanceState.getIntArray(id_textSize);
			
			for(int i=0;i<text.length;i++){
				TextComp comp=new TextComp();
				comp.text=text[i];
				comp.font=font[i];
				comp.textAnimation=textAnimation[i];
				comp.textColorPrimary=textColorPrimary[i];
				comp.textColorSecondary=textColorSecond[i];
				comp.textSize=textSize[i];
				listTextComp.add(comp);
			}
			backgroundColor=savedInstanceState.getInt(id_backgroundColor);
			// Restores the parcelled bitmap, so the background survives rotation without reloading
			// from uriPhoto.
			photo=savedInstanceState.getParcelable(id_photo);
			uriPhoto=savedInstanceState.getParcelable(id_uriPhoto);
			alignText=savedInstanceState.getInt(id_alignText);
			iconWatermark=savedInstanceState.getString(id_iconWatermark);
			textWatermark=savedInstanceState.getString(id_textWatermark);
			colorWatermark=savedInstanceState.getInt(id_colorWatermark);
			delay=savedInstanceState.getInt(id_delay);	
			backgroundStyle=savedInstanceState.getString(id_backgroundStyle);
			// Redraws with the restored state; onResume calls updateIV again afterwards.
			updateIV();
		}
	}
	
	//request a new Interstitial ads
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled picker or crop leaves every field as it was, and data may be null in
			// that case, so nothing below may run.
			if (resultCode != RESULT_OK)return;
			if(requestCode==REQ_SELECT_PICTURE){
				// A new photo replaces any style image; photo itself is only replaced when the
				// asynchronous load reaches target.
				backgroundStyle=null;
		        uriPhoto = data.getData();
		        // Resizes to a sizeArea by sizeArea square with centre crop, so the background
		        // matches the frame size the encoder works with.
		        Picasso.with(this).load(uriPhoto).placeholder(R.drawable.loading).resize(BitmapEncoderAdvance.sizeArea, BitmapEncoderAdvance.sizeArea).centerCrop().into(target);
			}
			else if(requestCode==REQ_CROP){
				// The crop was requested with "return-data" true, so the cropped bitmap comes back
				// under the "data" extra instead of as a file.
				Bundle extras = data.getExtras();
		        if (extras != null) {
		        	photo = extras.getParcelable("data");
		        	updateIV();
		        }
			}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The arrays are rebuilt at the list's current size each time, so an empty list saves
		// empty arrays and restores no texts.
		text=new String[listTextComp.size()];
		font=new String[listTextComp.size()];
		textAnimation=new String[listTextComp.size()];
		textColorPrimary=new int[listTextComp.size()];
		textColorSecond=new int[listTextComp.size()];
		textSize=new int[listTextComp.size()];
		
		// Copies each TextComp field into its slot; onCreate reverses this step field by field, so
		// a new TextComp field must be added in both places.
		for(int i=0;i<listTextComp.size();i++){
			TextComp comp=listTextComp.get(i);
			text[i]=comp.text;
			font[i]=comp.font;
			textAnimation[i]=comp.textAnimation;
			textColorPrimary[i]=comp.textColorPrimary;
			textColorSecond[i]=comp.textColorSecondary;
			textSize[i]=comp.textSize;
		}
		
		outState.putStringArray(id_text, text);
		outState.putStringArray(id_font, font);
		outState.putStringArray(id_textAnimation, textAnimation);
		outState.putIntArray(id_textColorPrimary, textColorPrimary);
		outState.putIntArray(id_textColorSecond, textColorSecond);
		outState.putIntArray(id_textSize, textSize);
		
		outState.putString(id_iconWatermark, iconWatermark);
		outState.putString(id_textWatermark, textWatermark);
		outState.putInt(id_colorWatermark, colorWatermark);
		outState.putInt(id_delay, delay);
		outState.putInt(id_backgroundColor, backgroundColor);
		// The bitmap itself goes into the Bundle along with its uri, so a restored activity can
		// draw and crop without reloading.
		outState.putParcelable(id_photo, photo);
		outState.putParcelable(id_uriPhoto, uriPhoto);
		outState.putInt(id_alignText, alignText);
		outState.putString(id_backgroundStyle, backgroundStyle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to the screen, including after the picker and crop screens
		// close.
		updateIV();
	}
	
	private void initTextPlusBtn(){
		textPlusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog text_dialog;
				text_dialog=new Dialog(TextAdvanceActivity.this);
				text_dialog.setContentView(R.layout.text_dialog_layout);
				text_dialog.setTitle(R.string.text_input);
				final EditText et=(EditText)text_dialog.findViewById(R.id.inputET);
				Button ok_text=(Button)text_dialog.findViewById(R.id.okTextBtn);
				ok_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the text is set; font, colours, size and animation keep TextComp's
						// defaults until edited. The input is stored untrimmed and may be empty.
						TextComp comp=new TextComp();
						comp.text=et.getText().toString();
						listTextComp.add(comp);
						updateIV();
						text_dialog.dismiss();
					}
				});
				text_dialog.show();
			}
		});
	}
	
	private void initTextEditBtn(){
		textEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No texts shows a warning; one text opens its menu directly at index 0; more than
				// one first asks which text to edit.
				if(listTextComp.size()==0)HelperUI.setWarningMessage(getResources().getString(R.string.text_empty), TextAdvanceActivity.this);
				else if(listTextComp.size()==1){
					indexEdit=0;
					setMenuText();
				}else{
					setSelectText();
				}
			}
		});
	}
	
	private void initTextAlignBtn(){
		textAlignBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
				CustomOption comp1=new CustomOption();
				comp1.title=getResources().getString(R.string.top);
				comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_center_top);
				list_co.add(comp1);
				
				CustomOption comp2=new CustomOption();
				comp2.title=getResources().getString(R.string.middle);
				comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_center_middle);
				list_co.add(comp2);
				
				CustomOption comp3=new CustomOption();
				comp3.title=getResources().getString(R.string.bottom);
				comp3.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_center_bottom);
				list_co.add(comp3);
				
				CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
				AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
				alert.setTitle(R.string.text_position);
				alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows are top, middle, bottom in that order, so position 0 (top) is
						// handled by the default branch.
						switch(which){
						case 1:
							alignText=BitmapEncoderAdvance.centerMiddle;
							break;
						case 2:
							alignText=BitmapEncoderAdvance.centerBottom;
							break;
						default:
							alignText=BitmapEncoderAdvance.centerTop;
							break;
						}
						updateIV();
					}
				});
				alert.create().show();
			}
		});
	}
	
	private void initDelayBtn(){
		delayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog=new Dialog(TextAdvanceActivity.this);
				dialog.setContentView(R.layout.seekbar_dialog);
				dialog.setTitle(R.string.delay_time);
				final SeekBar  seekbar=(SeekBar)dialog.findViewById(R.id.seekbar);
				Button set_delay=(Button)dialog.findViewById(R.id.seekBtn);
				// Allows 0 to 1500 ms and starts at the current delay; the value is only stored
				// when the button is pressed.
				seekbar.setMax(1500);
				seekbar.setProgress(delay);
				set_delay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delay=seekbar.getProgress();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	private void initPreviewBtn(){
		previewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listTextComp.size()==0)HelperUI.setWarningMessage(getResources().getString(R.string.text_empty), TextAdvanceActivity.this);
				else{
					final AnimationDrawable animDrawable = new AnimationDrawable();
					// Not one-shot, so the two frames alternate until the dialog is closed.
					animDrawable.setOneShot(false);
					// Starting the animation is posted as a message to the main thread, so it runs
					// after this click handler returns and the dialog has been shown.
					Handler handler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							animDrawable.start();
						}
					};
					// Builds the frames from the same fields createGif uses, so the preview
					// matches the saved GIF before any resizing.
					Bitmap[] bmp= BitmapEncoderAdvance.getTextAnimationAdvance(TextAdvanceActivity.this,listTextComp, backgroundColor, iconWatermark, textWatermark, colorWatermark,photo,alignText,backgroundStyle);
					
					BitmapDrawable frame1 = new BitmapDrawable(TextAdvanceActivity.this.getResources(), bmp[0]);
					BitmapDrawable frame2 = new BitmapDrawable(TextAdvanceActivity.this.getResources(), bmp[1]);
					// Only the first two frames are used, each shown for delay ms; with delay 750
					// one full cycle takes 1.5 s.
					animDrawable.addFrame(frame1, delay);
					animDrawable.addFrame(frame2, delay);
					
					final Dialog dialog=new Dialog(TextAdvanceActivity.this);
					dialog.setContentView(R.layout.preview_gif);
					dialog.setTitle(R.string.preview);
					ImageView gifView=(ImageView)dialog.findViewById(R.id.gifView);
					// Set as the view's background drawable, the only place this animation is
					// attached.
					gifView.setBackgroundDrawable(animDrawable);
					Button close_btn=(Button)dialog.findViewById(R.id.closePreviewBtn);
					close_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					handler.sendMessage(new Message());
				}
			}
		});
	}
	
	private void initBackgroundBtn(){
		backgroundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundMenu();
			}
		});
	}
	
	
	/**
	 * Rows are colour, style, photo and, only when uriPhoto is set, crop; the positions used by
	 * the switch below depend on this order.
	 */
	private void setBackgroundMenu(){
		ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		CustomOption comp1=new CustomOption();
		comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.background_color);
		comp1.title=getResources().getString(R.string.background_color_hd);
		list_co.add(comp1);
		
		CustomOption comp5=new CustomOption();
		comp5.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.background_style);
		comp5.title=getResources().getString(R.string.background_style);
		list_co.add(comp5);
		
		CustomOption comp2=new CustomOption();
		comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.open);
		comp2.title=getResources().getString(R.string.background_photo);
		list_co.add(comp2);
		
		if(uriPhoto!=null){
			CustomOption comp3=new CustomOption();
			comp3.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.crop);
			comp3.title=getResources().getString(R.string.crop_picture);
			list_co.add(comp3);
		}
		
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.background);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Position 0, the colour row, falls to the default branch; position 3 exists only
				// when the crop row was added.
				switch(which){
					case 1:
						setBackgroundStyle();
						break;
					case 2:
						// Lets any app that handles ACTION_GET_CONTENT return an image; the result
						// comes back in onActivityResult under REQ_SELECT_PICTURE.
						Intent photo_intent= new Intent();
						photo_intent.setType("image/*");
						photo_intent.setAction(Intent.ACTION_GET_CONTENT); 
						startActivityForResult(Intent.createChooser(photo_intent,getResources().getString(R.string.select_picture)), REQ_SELECT_PICTURE);
						break;
					case 3:
						cropPhoto();
						break;
					default:
						// Opens the colour picker at the current background colour; cancelling
						// leaves everything unchanged.
						new AmbilWarnaDialog(TextAdvanceActivity.this, backgroundColor,
							new AmbilWarnaDialog.OnAmbilWarnaListener() {
								@Override
								public void onCancel(AmbilWarnaDialog dialog) {}
								@Override
								public void onOk(AmbilWarnaDialog dialog, int color) {
									backgroundColor=color;
									// A plain colour background replaces both photo and style;
									// photo is recycled before being dropped to free its memory at
									// once.
									if(photo!=null && !photo.isRecycled()) photo.recycle();
									photo=null;
									uriPhoto=null;
									backgroundStyle=null;
									updateIV();
								}
								
							}).show();
						break;
				}
			}
		});
		alert.create().show();
		
	}
	
	private void setBackgroundStyle(){
		// Grid entries come from the asset folder "bg/thumb"; each item's fileName becomes
		// backgroundStyle.
		final ArrayList<GridItem> list_item=BitmapEncoderAdvance.getListStyleBackground(getApplicationContext(), "bg/thumb");
		GridViewAdapter adapter= new GridViewAdapter(this,R.layout.grid_item_layout,list_item );
		final Dialog style_dialog=new Dialog(TextAdvanceActivity.this);
		style_dialog.setContentView(R.layout.grid_layout);
		style_dialog.setTitle(R.string.background_style);
		GridView gridview=(GridView)style_dialog.findViewById(R.id.gridView);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Choosing a style recycles and drops photo but keeps uriPhoto, so the background
				// menu still offers to crop the earlier picked image.
				backgroundStyle=list_item.get(position).fileName;
				if(photo!=null){
					if(!photo.isRecycled()) photo.recycle();
					photo=null;
				}
				updateIV();
				style_dialog.dismiss();
			}
		});
		style_dialog.show();
	}
	
	/**
	 * CropImage is given a file path rather than a URI, so the picked content is first copied to
	 * mFileTemp. If the copy fails, the error is only printed and the crop screen does not open.
	 */
	private void cropPhoto(){
		// Copies in 1 KB chunks until read returns -1; try-with-resources closes both streams
		// whether the copy finishes or throws, and each copy overwrites mFileTemp.
		try (InputStream in = getContentResolver().openInputStream(uriPhoto);
			FileOutputStream out = new FileOutputStream(mFileTemp)) {
            byte[] buf = new byte[1024]; 
            int len; 
            while ((len = in.read(buf)) != -1) { 
                 out.write(buf, 0, len); 
             } 
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		// Asks for a 1:1 crop scaled to sizeArea square and returned as data, which
		// onActivityResult reads as the new photo.
		Intent intent = new Intent(TextAdvanceActivity.this, CropImage.class);
	             intent.putExtra("image-path", mFileTemp.getPath());
	             intent.putExtra("scale", true);
	             intent.putExtra("scaleUpIfNeeded", true);
	             intent.putExtra("aspectX", 1);
	             intent.putExtra("aspectY",1);
	             intent.putExtra("outputX", BitmapEncoderAdvance.sizeArea);
	             intent.putExtra("outputY", BitmapEncoderAdvance.sizeArea);
	             intent.putExtra("return-data", true);
	             startActivityForResult(intent, REQ_CROP);
	}
	
	private void initWatermarkBtn(){
		watermarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a watermark text the setup dialog opens directly; otherwise a menu
				// offers edit (row 0) or delete (row 1).
				if(textWatermark==null){
					setWatermarkDialog();
				}else{
					ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
					CustomOption comp1=new CustomOption();
					comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.pen);
					comp1.title=getResources().getString(R.string.edit_watermark);
					list_co.add(comp1);
					
					CustomOption comp2=new CustomOption();
					comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.del);
					comp2.title=getResources().getString(R.string.delete_watermark);
					list_co.add(comp2);
					
					
					CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
					AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
					alert.setTitle(R.string.watermark);
					alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which==0) setWatermarkDialog();
							else{
								// Deleting clears the icon and text but keeps colorWatermark, so a
								// later watermark starts with the same colour.
								iconWatermark=null;
								textWatermark=null;
								updateIV();
							}
						}
						
					});
					alert.create().show();
				}
			}
		});
	}
	
	private void initSaveBtn(){
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs at least one text and mounted external storage, because createGif
				// writes under the external storage directory.
				if(listTextComp.size()==0)HelperUI.setWarningMessage(getResources().getString(R.string.text_empty), TextAdvanceActivity.this);
				else{
					if(!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())))HelperUI.setWarningMessage(getResources().getString(R.string.warning_sdcard), TextAdvanceActivity.this);
					else{
						final Dialog file_dialog=new Dialog(TextAdvanceActivity.this);
						file_dialog.setContentView(R.layout.save_multi_dialog);
						// The literal title shows the folder that createGif writes into.
						file_dialog.setTitle("/sdcard/gif effect/");
						Button save_file_btn=(Button)file_dialog.findViewById(R.id.saveGifBtn);
						final RadioButton bbm_check=(RadioButton)file_dialog.findViewById(R.id.bbmRadiosize);
						final RadioButton twitter_check=(RadioButton)file_dialog.findViewById(R.id.twitterRadiosize);
						// The first option starts selected; createGif resizes to a fixed size when
						// isBBM is true.
						bbm_check.setChecked(true);
						twitter_check.setChecked(false);
						
						// The custom size is kept only in this label, as a word followed by the
						// size and "px", which is why save reads it back from the text.
						twitter_check.setText(getResources().getString(R.string.custom)+" "+Integer.toString(BitmapEncoderAdvance.sizeArea)+"px");
						twitter_check.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HelperUI.setCustomSizeDialog(TextAdvanceActivity.this, twitter_check);
							}
						});
						
						save_file_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final String file_name="gifmaker_"+Long.toString(System.currentTimeMillis());
								final boolean isBBM=bbm_check.isChecked();
								// Takes the second space-separated token and drops "px"; a label
								// "Custom 300px" splits into "Custom" and "300px", giving 300.
								final int size_gif=Integer.parseInt(twitter_check.getText().toString().trim().split(" ")[1].replace("px", ""));
								if(file_name.length()==0){
									String message=getResources().getString(R.string.warning_filename);
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
								}else{
									new AsyncTask<Void,Void,Void>(){
										// Written on the background thread and read in
										// onPostExecute; it stays false if createGif is skipped or
										// fails.
										boolean berhasil=false;
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											file_dialog.dismiss();
											pd = new ProgressDialog(TextAdvanceActivity.this);
											pd.setTitle(R.string.processing);
											pd.setMessage(getResources().getString(R.string.please_wait));
											// The progress dialog cannot be cancelled, so the texts
											// and photo stay as they are while the GIF is built.
											pd.setCancelable(false);
											pd.setIndeterminate(true);
											pd.show();
										}
										@Override
										protected Void doInBackground(Void... params) {
											try {
												// An interrupt during this 150 ms pause skips
												// createGif, so the save is reported as failed.
												Thread.sleep(150);
												berhasil=createGif(file_name,isBBM,size_gif);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											return null;
										}
										@Override
										protected void onPostExecute(Void result) {
											super.onPostExecute(result);
											// The progress dialog is closed before either outcome
											// dialog is shown.
											if(pd!=null)pd.dismiss();
											if(berhasil){
												final AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
												alert.setTitle(R.string.success);
												alert.setMessage(getResources().getString(R.string.creation_success));
												alert.setCancelable(true);
												alert.setIcon(R.drawable.cat_smile);
												// OK calls cancel instead of dismiss so the cancel
												// listener runs, and the dialog being cancelable
												// means Back reaches the same path.
												alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												AlertDialog dialog=alert.create();
												dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(DialogInterface dialog) {
														// The ad is shown only if it has loaded; otherwise
														// closing the dialog does nothing more.
														if (mInterstitialAd.isLoaded()) {
														     mInterstitialAd.show();
														   }
													}
												});
												if(!pd.isShowing())dialog.show();
											}
											else HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed), TextAdvanceActivity.this);
										}
									}.execute();
								}
							}
						});
						// Widens the save dialog to the screen width; height follows its content.
						file_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						file_dialog.show();
					}
				}
			}
		});
	}
	
	/**
	 * Lists every text by its content so the user can pick which one the menu edits.
	 */
	private void setSelectText(){
		
		ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		
		for(int i=0;i<listTextComp.size();i++){
			TextComp comp=listTextComp.get(i);
			CustomOption co=new CustomOption();
			co.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_advance_edit);
			// Texts under 35 characters show in full; a 40-character text shows its first 33
			// characters plus "...", 36 in all.
			co.title= comp.text.length()<35 ? comp.text : comp.text.substring(0,33)+"...";
			list_co.add(co);
		}
		
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.select_text);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row positions match listTextComp indices because the rows were added in list
				// order.
				indexEdit=which;
				setMenuText();
			}
		});
		alert.create().show();
	}
	
	/**
	 * Rows are edit, font, size, primary colour, secondary colour, animation and delete; the
	 * switch below relies on this order.
	 */
	private void setMenuText(){
		ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		CustomOption comp1=new CustomOption();
		comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.pen);
		comp1.title=getResources().getString(R.string.edit_text);
		list_co.add(comp1);
		
		CustomOption comp2=new CustomOption();
		comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font);
		comp2.title=getResources().getString(R.string.change_font);
		list_co.add(comp2);
		
		CustomOption comp6=new CustomOption();
		comp6.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_size);
		comp6.title=getResources().getString(R.string.font_size);
		list_co.add(comp6);
		
		CustomOption comp3=new CustomOption();
		comp3.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color);
		comp3.title=getResources().getString(R.string.font_color_primary);
		list_co.add(comp3);
		
		CustomOption comp4=new CustomOption();
		comp4.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color_second);
		comp4.title=getResources().getString(R.string.font_color_secondary);
		list_co.add(comp4);
		
		CustomOption comp5=new CustomOption();
		comp5.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp5.title=getResources().getString(R.string.text_animation);
		list_co.add(comp5);
		
		CustomOption comp7=new CustomOption();
		comp7.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.del);
		comp7.title=getResources().getString(R.string.delete_text);
		list_co.add(comp7);
		
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.text_menu);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 0, edit text, is handled by the default branch.
				switch(which){
				case 1:
					setFontDialog();
					break;
				case 2:
					setFontSizeDialog();
					break;
				case 3:
					setFontColorTypeDialog(true);
					break;
				case 4:
					setFontColorTypeDialog(false);
					break;
				case 5:
					setTextAnimationDialog();
					break;
				case 6:
					setDeleteText();
					break;
				default:
					setEditText();
				}
			}
		});
		alert.create().show();
	}
	
	private void setEditText(){
		final Dialog text_dialog;
		text_dialog=new Dialog(TextAdvanceActivity.this);
		text_dialog.setContentView(R.layout.text_dialog_layout);
		text_dialog.setTitle(R.string.text_input);
		final EditText et=(EditText)text_dialog.findViewById(R.id.inputET);
		Button ok_text=(Button)text_dialog.findViewById(R.id.okTextBtn);
		// Pre-fills the current text and puts the cursor at its end.
		et.setText(listTextComp.get(indexEdit).text);
		et.setSelection(listTextComp.get(indexEdit).text.length());
		ok_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike adding a text, editing trims leading and trailing spaces; an empty result
				// is still stored.
				listTextComp.get(indexEdit).text=et.getText().toString().trim();
				updateIV();
				text_dialog.dismiss();
			}
		});
		text_dialog.show();
	}
	
	private void setFontDialog(){
		// With more than one text the user may choose from all fonts or reuse one already in use;
		// with one text the full list opens directly.
		if(listTextComp.size()>1){
			ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
			CustomOption comp1=new CustomOption();
			comp1.title=getResources().getString(R.string.all_font);
			comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font);
			list_co.add(comp1);
			
			CustomOption comp2=new CustomOption();
			comp2.title=getResources().getString(R.string.used_font);
			comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font);
			list_co.add(comp2);
			
			CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
			AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
			alert.setTitle(R.string.font_type);
			alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0)setFontListDialog();
					else setFontUsedDialog();
				}
			});
			alert.create().show();
		}else setFontListDialog();
	}
	
	private void setFontListDialog(){
		final ArrayList<CustomOption> list_font=HelperUI.getListFont(this);
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_font);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.choose_font);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen option's title is stored as the font value, so HelperUI.getListFont
				// titles must be usable font names.
				listTextComp.get(indexEdit).font=list_font.get(which).title.toString();
				updateIV();
			}
		});
		alert.create().show();
	}
	
	private void setFontUsedDialog(){
		final ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		for(int i=0;i<listTextComp.size();i++){
			CustomOption comp1=new CustomOption();
			// One row per text in list order, so a font used by several texts appears once for
			// each of them.
			comp1.title=listTextComp.get(i).font;
			comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font);
			list_co.add(comp1);		
		}
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.used_font);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copies the chosen row's font onto the text at indexEdit.
				listTextComp.get(indexEdit).font=list_co.get(which).title;
				updateIV();
			}
		});
		alert.create().show();
	}
	
	private void setFontSizeDialog(){
		final Dialog dialog=new Dialog(TextAdvanceActivity.this);
		dialog.setContentView(R.layout.font_size_layout);
		dialog.setTitle(R.string.font_size);
		final EditText et=(EditText)dialog.findViewById(R.id.fontSizeET);
		Button set_font_size_btn=(Button)dialog.findViewById(R.id.fontSizeBtn);
		// The TextComp is captured now, so the button updates this same object even if the list
		// changes while the dialog is open.
		final TextComp tc=listTextComp.get(indexEdit);
		et.setText(Integer.toString(tc.textSize));
		et.setSelection(Integer.toString(tc.textSize).length());
		set_font_size_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num;
				try {
					// Empty or non-numeric input makes Integer.parseInt throw
					// NumberFormatException.
					num=Integer.parseInt(et.getText().toString());
				} catch (NumberFormatException e) {
					//empty or non-numeric input is treated as an invalid size
					num=0;
				}
				// Sizes below 1 show a warning and leave the dialog open; a valid size is stored,
				// the view redrawn and the dialog closed.
				if(num<1)HelperUI.setWarningMessage(getResources().getString(R.string.warning_font_size), TextAdvanceActivity.this);
				else{
					tc.textSize=num;
					updateIV();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	
	
	private void setFontColorTypeDialog(final boolean isPrimaryColor){
		// The flag selects which of the two colours is edited throughout; with more than one text
		// the user may also copy a colour from another text.
		if(listTextComp.size()>1){
			ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
			CustomOption comp1=new CustomOption();
			comp1.title=getResources().getString(R.string.choose_color);
			comp1.icon=isPrimaryColor ? ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color):ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color_second);
			list_co.add(comp1);
			
			CustomOption comp2=new CustomOption();
			comp2.title=getResources().getString(R.string.font_color_used);
			comp2.icon=isPrimaryColor ? ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color):ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.font_color_second);
			list_co.add(comp2);
			
			CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
			AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
			alert.setTitle(R.string.color_type);
			alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0)setFontColorDialog(isPrimaryColor);
					else setFontUsedColorDialog(isPrimaryColor);
				}
			});
			alert.create().show();
		}else setFontColorDialog(isPrimaryColor);
	}
	
	private void setFontColorDialog(final boolean isPrimaryColor){
		final TextComp tc=listTextComp.get(indexEdit);
		// The picker opens at the text's current primary or secondary colour, and cancelling
		// leaves it unchanged.
		int initColor=isPrimaryColor ? tc.textColorPrimary : tc.textColorSecondary;
		new AmbilWarnaDialog(this,initColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) { 	}
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				if(isPrimaryColor)tc.textColorPrimary=color;
				else tc.textColorSecondary=color;
				updateIV();
			}
		}).show();
	}
	
	private void setFontUsedColorDialog(final boolean isPrimaryColor){
		ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		for(int i=0;i<listTextComp.size();i++){
			CustomOption comp1=new CustomOption();
			// Rows are labelled with the upper-cased font colour string and a 1-based number, and
			// show each text's colour as a swatch.
			comp1.title=getResources().getString(R.string.font_color).toUpperCase()+" "+Integer.toString(i+1);
			comp1.colorText=isPrimaryColor ? listTextComp.get(i).textColorPrimary:listTextComp.get(i).textColorSecondary;
			list_co.add(comp1);
		}
	
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.font_color_used);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextComp tc=listTextComp.get(indexEdit);
				// Copies the primary or secondary colour of text which onto the text at indexEdit;
				// picking the same text leaves it unchanged.
				if(isPrimaryColor)tc.textColorPrimary=listTextComp.get(which).textColorPrimary;
				else tc.textColorSecondary=listTextComp.get(which).textColorSecondary;
				updateIV();
			}
		});
		alert.create().show();
	}
	
	private void setTextAnimationDialog(){
		ArrayList<CustomOption> list_co=new ArrayList<CustomOption>();
		CustomOption comp1=new CustomOption();
		comp1.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp1.title=getResources().getString(R.string.blink);
		list_co.add(comp1);
		
		CustomOption comp7=new CustomOption();
		comp7.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp7.title=getResources().getString(R.string.change_color);
		list_co.add(comp7);
		
		CustomOption comp2=new CustomOption();
		comp2.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp2.title=getResources().getString(R.string.shake_vertical);
		list_co.add(comp2);
		
		CustomOption comp3=new CustomOption();
		comp3.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp3.title=getResources().getString(R.string.shake_horizontal);
		list_co.add(comp3);
		
		CustomOption comp4=new CustomOption();
		comp4.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp4.title=getResources().getString(R.string.stroke);
		list_co.add(comp4);
		
		CustomOption comp5=new CustomOption();
		comp5.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp5.title=getResources().getString(R.string.zoom);
		list_co.add(comp5);
		
		CustomOption comp6=new CustomOption();
		comp6.icon=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.text_animation);
		comp6.title=getResources().getString(R.string.not_animated);
		list_co.add(comp6);
		
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(),list_co);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.text_animation);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TextComp tc=listTextComp.get(indexEdit);
				// Positions follow the row order above, with the last row, not animated, falling
				// to the default branch.
				switch(which){
				case 0:
					tc.textAnimation=TextAnimationStyle.blink;
					break;
				case 1:
					tc.textAnimation=TextAnimationStyle.changeColor;
					break;
				case 2:
					tc.textAnimation=TextAnimationStyle.shakeVertical;
					break;
				case 3:
					tc.textAnimation=TextAnimationStyle.shakeHorizontal;
					break;
				case 4:
					tc.textAnimation=TextAnimationStyle.stroke;
					break;
				case 5:
					tc.textAnimation=TextAnimationStyle.zoom;
					break;
				default:
					tc.textAnimation=TextAnimationStyle.noAnimation;
					break;
				}
			}
		});
		alert.create().show();
	}
	
	private void setDeleteText(){
		// Removes the text at indexEdit; the next edit resets indexEdit through initTextEditBtn,
		// so its stale value is not used.
		listTextComp.remove(indexEdit);
		updateIV();
	}
	
	private void setWatermarkDialog(){
		final Dialog dialog=new Dialog(TextAdvanceActivity.this);
		dialog.setContentView(R.layout.watermark_layout);
		dialog.setTitle(R.string.watermark); 
		final RadioButton bbm_radio=(RadioButton)dialog.findViewById(R.id.bbmRadio);
		final RadioButton twitter_radio=(RadioButton)dialog.findViewById(R.id.twitterRadio);
		final RadioButton fb_radio=(RadioButton)dialog.findViewById(R.id.facebookRadio);
		final RadioButton none_radio=(RadioButton)dialog.findViewById(R.id.noneRadio);
		final ImageButton watermark_imgbtn=(ImageButton)dialog.findViewById(R.id.colorBarWatermark);
		final EditText watermark_et=(EditText)dialog.findViewById(R.id.watermarkEditText);
		Button watermarkButton=(Button)dialog.findViewById(R.id.watermarkBtn);
		
		//set the UI based on previous selected watermark
		if(iconWatermark!=null){
			bbm_radio.setChecked(iconWatermark.equalsIgnoreCase("bbm"));
			twitter_radio.setChecked(iconWatermark.equalsIgnoreCase("twitter"));
			fb_radio.setChecked(iconWatermark.equalsIgnoreCase("fb"));
			none_radio.setChecked(false);
		}else{
			bbm_radio.setChecked(false);
			twitter_radio.setChecked(false);
			fb_radio.setChecked(false);
			none_radio.setChecked(true);
		}
		
		if(textWatermark!=null)watermark_et.setText(textWatermark);
		AssetManager assetManager = TextAdvanceActivity.this.getAssets();
		try {
			// Shows the swatch for colorWatermark; if the asset cannot be opened, the error is
			// printed and the button keeps its layout image.
			InputStream colorStream=assetManager.open("colorwatermark/"+Integer.toString(colorWatermark)+".png");
			watermark_imgbtn.setImageBitmap(BitmapFactory.decodeStream(colorStream));
			colorStream.close();
		} catch (IOException e1) {	e1.printStackTrace();}
		// The list starts from the colour shown, not from a choice left by an earlier dialog.
		tempColorWatermark=colorWatermark;
		
		watermark_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setColorWatermark(watermark_imgbtn);
			}
		});
		
		watermarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A watermark text is required; an empty field shows a warning and keeps the
				// dialog open.
				String temp_text_watermark=watermark_et.getText().toString();
				if(temp_text_watermark.length()==0)HelperUI.setWarningMessage(getResources().getString(R.string.watermark_warning_text), TextAdvanceActivity.this);
				else{
					// Each checked radio overrides the value before it; with none checked
					// iconWatermark keeps its previous value, and "none" checked sets it to null.
					iconWatermark=bbm_radio.isChecked() ? "bbm" : iconWatermark;
					iconWatermark=twitter_radio.isChecked() ? "twitter" : iconWatermark;
					iconWatermark=fb_radio.isChecked() ? "fb" : iconWatermark;
					iconWatermark=none_radio.isChecked() ? null : iconWatermark;
					textWatermark=temp_text_watermark;
					// Only here does the temporary colour become the real one, together with the
					// icon and text.
					colorWatermark=tempColorWatermark;
					updateIV();
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Picking a swatch only updates the given button image and tempColorWatermark; the watermark
	 * dialog's button commits it.
	 */
	private void setColorWatermark(final ImageButton ib){
		EffectAdapter adapter=new EffectAdapter(getApplicationContext(),listColorWatermark);
		AlertDialog.Builder alert=new AlertDialog.Builder(TextAdvanceActivity.this);
		alert.setTitle(R.string.choose_watermark_color);
		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AssetManager assetManager = TextAdvanceActivity.this.getAssets();
				try {
					// Row which is shown with asset (which+1).png, so the first row loads 1.png
					// and the eleventh 11.png.
					InputStream colorStream=assetManager.open("colorwatermark/"+Integer.toString(which+1)+".png");
					Bitmap bmp=BitmapFactory.decodeStream(colorStream);
					colorStream.close();
					ib.setImageBitmap(bmp);
				} catch (IOException e) {e.printStackTrace();}
				tempColorWatermark=which+1;
			}
		});
		alert.create().show();
	}
	
	/**
	 * Order matters: the position in this list plus one is the colorWatermark number, so entries
	 * must stay in the order of the colorwatermark assets.
	 */
	private ArrayList<EffectOption> getListColorWatermark(){
		ArrayList<EffectOption> list_co=new ArrayList<EffectOption>();
		EffectOption e0=new EffectOption();
		e0.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_white);
		list_co.add(e0);
		
		EffectOption e1=new EffectOption();
		e1.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_lightgray);
		list_co.add(e1);
		
		EffectOption e2=new EffectOption();
		e2.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_gray); 
		list_co.add(e2);
		
		EffectOption e3=new EffectOption();
		e3.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_darkgray);
		list_co.add(e3);
		
		EffectOption e4=new EffectOption();
		e4.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_magenta);
		list_co.add(e4);
		
		EffectOption e5=new EffectOption();
		e5.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_red);
		list_co.add(e5);
		
		EffectOption e6=new EffectOption();
		e6.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_blue); 
		list_co.add(e6);
		
		EffectOption e7=new EffectOption();
		e7.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_cyan); 
		list_co.add(e7);
		
		EffectOption e8=new EffectOption();
		e8.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_green);
		list_co.add(e8);
		
		EffectOption e9=new EffectOption();
		e9.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_yellow);
		list_co.add(e9);
		
		EffectOption e10=new EffectOption();
		e10.icon_effect=ContextCompat.getDrawable(TextAdvanceActivity.this, R.drawable.select_black);
		list_co.add(e10);
		return list_co;
	}
	
	private void updateIV(){
		// Renders only the first frame for the still view; an empty list shows the intro image
		// instead.
		if(listTextComp.size()>0){
				Bitmap bitmap=BitmapEncoderAdvance.getFirstTextAdvance(TextAdvanceActivity.this,listTextComp, backgroundColor, iconWatermark, textWatermark, colorWatermark,photo,alignText,backgroundStyle);
				iv.setImageBitmap(bitmap);
		} else iv.setImageResource(R.drawable.intro_addtext);
	}
	
	/**
	 * Builds the whole GIF in memory and writes it as fileName.gif under "gif effect" in external
	 * storage; returns true only when that write finished without an IOException.
	 */
	private boolean createGif(String fileName, boolean isBBM,int size){
		boolean berhasil=false;
		// Makes sure the folder exists before writing; the result of mkdir is not checked, so a
		// failure shows up later as a FileNotFoundException.
		File folderFile = new File(Environment.getExternalStorageDirectory()+"/gif effect");
		if(!folderFile.exists()) folderFile.mkdir();
  	   	else if(!folderFile.isDirectory()) folderFile.mkdir();
		 
		AssetManager assetManager = TextAdvanceActivity.this.getAssets();
	  	
  	    AnimatedGifEncoder en = new AnimatedGifEncoder();
	    ByteArrayOutputStream baos=new ByteArrayOutputStream();
	    // The encoder writes into a byte buffer, so nothing reaches the disk until every frame is
	    // encoded and finish has run.
	    en.start(baos);
	  	// Repeat count 0 makes the GIF loop forever, and quality 1 is the encoder's finest colour
	  	// sampling, the slowest setting.
	  	en.setRepeat(0);
	  	en.setQuality(1);
	  	en.setDelay(delay);
	  	// The same frame renderer as the preview; only frames 0 and 1 are encoded.
	  	Bitmap[] bmp=BitmapEncoderAdvance.getTextAnimationAdvance(TextAdvanceActivity.this,listTextComp, backgroundColor, iconWatermark, textWatermark, colorWatermark,photo,alignText,backgroundStyle);
	  	// Photo takes precedence over style; each branch resizes only when isBBM is set or the
	  	// custom size differs from sizeArea.
	  	if(photo!=null){
	  		if(isBBM){
	  			// A photo background with isBBM set is scaled to 123 by 123.
	  			Bitmap temp_bitmap1= BitmapEncoder.getResizedBitmap(bmp[0],123,123);
	  			Bitmap temp_bitmap2= BitmapEncoder.getResizedBitmap(bmp[1],123,123);
	  			en.addFrame(temp_bitmap1);
	  		  	en.addFrame(temp_bitmap2);
	  		  	// The full-size frames are recycled once their resized copies have been added, to
	  		  	// free memory before encoding ends.
	  		  	if(bmp[0]!=null && !bmp[0].isRecycled()){
	  		  		bmp[0].recycle();
	  		  		bmp[0]=null;
	  		  	}
	  		  	if(bmp[1]!=null && !bmp[1].isRecycled()){
	  		  		bmp[1].recycle();
	  		  		bmp[1]=null;
	  		  	}
	  		}else if(size!=BitmapEncoderAdvance.sizeArea){
	  			Bitmap temp_bitmap1= BitmapEncoder.getResizedBitmap(bmp[0], size,size);
	  			Bitmap temp_bitmap2= BitmapEncoder.getResizedBitmap(bmp[1], size,size);
	  			en.addFrame(temp_bitmap1);
	  		  	en.addFrame(temp_bitmap2);
	  		  	if(bmp[0]!=null && !bmp[0].isRecycled()){
	  		  		bmp[0].recycle();
	  		  		bmp[0]=null;
	  		  	}
	  		  	if(bmp[1]!=null && !bmp[1].isRecycled()){
	  		  		bmp[1].recycle();
	  		  		bmp[1]=null;
	  		  	}
	  		}
	  		else {
	  			// At size sizeArea the rendered frames are added as they are and not recycled
	  			// here.
	  			en.addFrame(bmp[0]);
	  		  	en.addFrame(bmp[1]);
	  		}
	  	}else if(backgroundStyle!=null){
	  		if(isBBM){
	  			// A style background with isBBM set is scaled to 280 by 280 rather than 123.
	  			Bitmap temp_bitmap1= BitmapEncoder.getResizedBitmap(bmp[0],280,280);
	  			Bitmap temp_bitmap2= BitmapEncoder.getResizedBitmap(bmp[1],280,280);
	  			en.addFrame(temp_bitmap1);
	  		  	en.addFrame(temp_bitmap2);
	  		  	if(bmp[0]!=null && !bmp[0].isRecycled()){
	  		  		bmp[0].recycle();
	  		  		bmp[0]=null;
	  		  	}
	  		  	if(bmp[1]!=null && !bmp[1].isRecycled()){
	  		  		bmp[1].recycle();
	  		  		bmp[1]=null;
	  		  	}
	  		}else if(size!=BitmapEncoderAdvance.sizeArea){
	  			Bitmap temp_bitmap1= BitmapEncoder.getResizedBitmap(bmp[0], size,size);
	  			Bitmap temp_bitmap2= BitmapEncoder.getResizedBitmap(bmp[1], size,size);
	  			en.addFrame(temp_bitmap1);
	  		  	en.addFrame(temp_bitmap2);
	  		  	if(bmp[0]!=null && !bmp[0].isRecycled()){
	  		  		bmp[0].recycle();
	  		  		bmp[0]=null;
	  		  	}
	  		  	if(bmp[1]!=null && !bmp[1].isRecycled()){
	  		  		bmp[1].recycle();
	  		  		bmp[1]=null;
	  		  	}
	  		}
	  		else {
	  			en.addFrame(bmp[0]);
	  		  	en.addFrame(bmp[1]);
	  		}
	  	}else {
	  			en.addFrame(bmp[0]);
	  		  	en.addFrame(bmp[1]);
	  		}
	  	
	  	// Writes the GIF trailer into baos; the bytes are complete only after this call.
	  	en.finish();
	  	try {
	  		File file = new File(Environment.getExternalStorageDirectory()+"/gif effect/"+fileName+".gif");
	  	    // Writes the buffer in one go; finally closes the stream even if the write fails.
	  	    FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/gif effect/"+fileName+".gif");
	  	    try {
	  	    	out.write(baos.toByteArray());
	  	    } finally {
	  	    	out.close();
	  	    }
	  	    // Set only after the file is written and closed, so a write error leaves it false and
	  	    // the user sees the failure message.
	  	    berhasil=true;
	  	    // Asks the media scanner to index the new file so gallery apps can find it.
	  	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
  	        Uri contentUri = Uri.fromFile(file);
  	        mediaScanIntent.setData(contentUri);
  	        sendBroadcast(mediaScanIntent);
  	       
	  	} catch (FileNotFoundException e) {e.printStackTrace();} 
	  	catch (IOException e) {e.printStackTrace();}
	  	
	  	return berhasil;
	}
}
