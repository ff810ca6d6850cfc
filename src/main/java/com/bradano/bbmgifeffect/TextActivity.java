/*
 * Lets the user fill up to six text frames, style each one, preview them as an animation and save
 * them as a looping animated GIF. Each of the six ImageView slots is matched by object identity to
 * its own text, font, size and colour fields, while the background colour, frame delay and
 * watermark settings are shared by every frame. A slot whose text is null shows a placeholder, and
 * any change to a filled slot redraws it through drawText and BitmapEncoder.writeText. Preview and
 * save both need at least two filled slots and build frames in slot order 1 to 6. Saving encodes
 * and writes the GIF on a background thread. All settings go into the saved instance state and are
 * read back in onCreate.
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
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradano.color.AmbilWarnaDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TextActivity extends Activity {

	/**
	 * Bundle keys for the per-slot values. Each key is written in onSaveInstanceState and read in
	 * onCreate, so renaming one means changing both places.
	 */
	private static final String id_text1="text1",id_text2="text2",id_text3="text3",id_text4="text4",id_text5="text5",id_text6="text6";
	private static final String id_font1="font1",id_font2="font2",id_font3="font3",id_font4="font4",id_font5="font5",id_font6="font6";
	private static final String id_size1="size1",id_size2="size2",id_size3="size3",id_size4="size4",id_size5="size5",id_size6="size6";
	private static final String id_color1="color1",id_color2="color2",id_color3="color3",id_color4="color4",id_color5="color5",id_color6="color6";
	/**
	 * Keys for the settings shared by all frames, saved and restored the same way as the per-slot
	 * keys.
	 */
	private static final String id_colorBg="color background",id_delay="delay";
	private static final String id_textWatermark="text watermark",id_iconWatermark="icon watermark";
	private static final String id_ColorWatermark="color watermark";
	
	/**
	 * Null means no watermark is set up: the watermark button then opens the setup dialog instead
	 * of the edit/delete menu.
	 */
	private String textWatermark;
	/**
	 * Holds "bbm", "twitter", "fb" or null, set from the radio buttons of the watermark dialog.
	 */
	private String iconWatermark;
	/**
	 * A 1-based number that picks the asset colorwatermark/<n>.png. Picking from the 11-swatch
	 * list stores a value from 1 to 11. tempColorWatermark holds the choice made in an open
	 * watermark dialog until its OK button copies it here.
	 */
	private int colorWatermark=1,tempColorWatermark=1;
	
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6;
	private ImageButton delaybtn,previewbtn,backgroundbtn,watermarkbtn,savebtn;
	/**
	 * A null text marks an empty slot. This decides the placeholder image, what a tap opens, and
	 * whether the slot becomes a frame.
	 */
	private String text1,text2,text3,text4,text5,text6;
	private String font1,font2,font3,font4,font5,font6;
	private int size1,size2,size3,size4,size5,size6;
	private int color1,color2,color3,color4,color5,color6;
	private int colorBg;
	/**
	 * Frame duration in milliseconds, used for both preview and GIF. The delay dialog limits it to
	 * 0..1500.
	 */
	private int delay=800;
	/**
	 * Built once in onCreate. The list position of each swatch maps to the asset number used by
	 * the watermark colour code.
	 */
	private ArrayList<EffectOption> listColorWatermark;
	
	/**
	 * Shared between the save task's onPreExecute and onPostExecute, which both run on the main
	 * thread.
	 */
	private ProgressDialog pd;
	
	/**
	 * Reloaded each time it is closed, so a later successful save can show it again.
	 */
	InterstitialAd mInterstitialAd;
	 
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are wired before the fields are restored below. This works because they read
        // the fields only when clicked, after onCreate has returned. Slots are drawn in onResume,
        // not here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //Banner AD Start
 	   	AdView mAdView = (AdView) findViewById(R.id.adTextView);
 	  	AdRequest adRequest2 = new AdRequest.Builder().build();
 	  	mAdView.loadAd(adRequest2);
 	  	//Banner AD End
 	  	
 	    //Interstitial AD
        mInterstitialAd = new InterstitialAd(this);
    	mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
    	// Each closed interstitial triggers a new load, so one is ready for the next save.
    	mInterstitialAd.setAdListener(new AdListener() {
    	    @Override
    	    public void onAdClosed() {
    	        requestNewInterstitial();
    	    }
    	});
        requestNewInterstitial();
        //End Interstitial
    	
        iv1=(ImageView) findViewById(R.id.text1ImageView);
        iv2=(ImageView) findViewById(R.id.text2ImageView);
        iv3=(ImageView) findViewById(R.id.text3ImageView);
        iv4=(ImageView) findViewById(R.id.text4ImageView);
        iv5=(ImageView) findViewById(R.id.text5ImageView);
        iv6=(ImageView) findViewById(R.id.text6ImageView);
        delaybtn=(ImageButton) findViewById(R.id.delayTextBtn);
        previewbtn=(ImageButton) findViewById(R.id.previewTextBtn);
        backgroundbtn=(ImageButton) findViewById(R.id.backgroundColorBtn);
        watermarkbtn=(ImageButton)findViewById(R.id.watermarkBtn);
        savebtn=(ImageButton) findViewById(R.id.saveTextBtn);
        
        
        initImageView(iv1);
        initImageView(iv2);
        initImageView(iv3);
        initImageView(iv4);
        initImageView(iv5);
        initImageView(iv6);
        initDelayBtn();
        initPreviewBtn();
        initColorBgBtn();
        initSaveBtn();
        initWatermarkBtn();
        
        listColorWatermark=getListColorWatermark();
        
        // On recreation every field comes back from the bundle, and empty slots come back as null.
        // On a first start the text fields stay null, so all six slots begin empty.
        if (savedInstanceState!=null) {
        	font1=savedInstanceState.getString(id_font1);
        	font2=savedInstanceState.getString(id_font2);
        	font3=savedInstanceState.getString(id_font3);
        	font4=savedInstanceState.getString(id_font4);
        	font5=savedInstanceState.getString(id_font5);
        	font6=savedInstanceState.getString(id_font6);
        	text1=savedInstanceState.getString(id_text1);
        	text2=savedInstanceState.getString(id_text2);
        	text3=savedInstanceState.getString(id_text3);
        	text4=savedInstanceState.getString(id_text4);
        	text5=savedInstanceState.getString(id_text5);
        	text6=savedInstanceState.getString(id_text6);
        	size1=savedInstanceState.getInt(id_size1);
        	size2=savedInstanceState.getInt(id_size2);
        	size3=savedInstanceState.getInt(id_size3);
        	size4=savedInstanceState.getInt(id_size4);
        	size5=savedInstanceState.getInt(id_size5);
        	size6=savedInstanceState.getInt(id_size6);
        	color1=savedInstanceState.getInt(id_color1);
        	color2=savedInstanceState.getInt(id_color2);
        	color3=savedInstanceState.getInt(id_color3);
        	color4=savedInstanceState.getInt(id_color4);
        	color5=savedInstanceState.getInt(id_color5);
        	color6=savedInstanceState.getInt(id_color6);
        	colorBg=savedInstanceState.getInt(id_colorBg);
        	delay=savedInstanceState.getInt(id_delay);
        	iconWatermark=savedInstanceState.getString(id_iconWatermark);
        	textWatermark=savedInstanceState.getString(id_textWatermark);
        	colorWatermark=savedInstanceState.getInt(id_ColorWatermark);
        }
        else {
        	// Defaults for a first start: every slot is 28, Arial, white on a black background,
        	// and 800 ms per frame. The icon value "bbm" is set but textWatermark stays null, so
        	// the watermark button opens the setup dialog first.
        	size1=28;
        	size2=28;
        	size3=28;
        	size4=28;
        	size5=28;
        	size6=28;
        	font1="Arial";
        	font2="Arial";
        	font3="Arial";
        	font4="Arial";
        	font5="Arial";
        	font6="Arial";
        	color1=Color.WHITE;
        	color2=Color.WHITE;
        	color3=Color.WHITE;
        	color4=Color.WHITE;
        	color5=Color.WHITE;
        	color6=Color.WHITE;
        	colorBg=Color.BLACK;
        	delay=800;
        	iconWatermark="bbm";
        	colorWatermark=1;
        }
    }
    
    private void requestNewInterstitial() {
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mInterstitialAd.loadAd(adRequest);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString(id_text1, text1);
    	outState.putString(id_text2, text2);
    	outState.putString(id_text3, text3);
    	outState.putString(id_text4, text4);
    	outState.putString(id_text5, text5);
    	outState.putString(id_text6, text6);
    	
    	outState.putString(id_font1, font1);
    	outState.putString(id_font2, font2);
    	outState.putString(id_font3, font3);
    	outState.putString(id_font4, font4);
    	outState.putString(id_font5, font5);
    	outState.putString(id_font6, font6);
    	
    	outState.putInt(id_size1, size1);
    	outState.putInt(id_size2, size2);
    	outState.putInt(id_size3, size3);
    	outState.putInt(id_size4, size4);
    	outState.putInt(id_size5, size5);
    	outState.putInt(id_size6, size6);
    	
    	outState.putInt(id_color1, color1);
    	outState.putInt(id_color2, color2);
    	outState.putInt(id_color3, color3);
    	outState.putInt(id_color4, color4);
    	outState.putInt(id_color5, color5);
    	outState.putInt(id_color6, color6);
    	
    	outState.putInt(id_colorBg, colorBg);
    	outState.putInt(id_delay, delay);
    	
    	outState.putInt(id_ColorWatermark, colorWatermark);
    	outState.putString(id_iconWatermark, iconWatermark);
    	outState.putString(id_textWatermark, textWatermark);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (text1!=null) drawText(iv1);
    	else iv1.setImageResource(R.drawable.text_plus);
    	
    	if (text2!=null) drawText(iv2);
    	else iv2.setImageResource(R.drawable.text_plus);
    	
    	if (text3!=null) drawText(iv3);
    	else iv3.setImageResource(R.drawable.text_plus);
    	
    	if (text4!=null) drawText(iv4);
    	else iv4.setImageResource(R.drawable.text_plus);
    	
    	if (text5!=null) drawText(iv5);
    	else iv5.setImageResource(R.drawable.text_plus);
    	
    	if (text6!=null) drawText(iv6);
    	else iv6.setImageResource(R.drawable.text_plus);
    }
    
    /**
     * One listener per slot. The slot is found by comparing iv with the fields, and anything other
     * than iv1..iv5 counts as slot 6. An empty slot opens text input; a filled one opens the text
     * menu.
     */
    private void initImageView(final ImageView iv) {
    	iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (iv==iv1) { 
					if (text1==null) setTextDialog(iv);
					else setMenuText(iv);
				}
				else if (iv==iv2) { 
					if (text2==null) setTextDialog(iv);
					else setMenuText(iv);
				}
				else if (iv==iv3) { 
					if (text3==null) setTextDialog(iv);
					else setMenuText(iv);
				}
				else if (iv==iv4) { 
					if (text4==null) setTextDialog(iv);
					else setMenuText(iv);
				}
				else if (iv==iv5) { 
					if (text5==null) setTextDialog(iv);
					else setMenuText(iv);
				}
				else { 
					if (text6==null) setTextDialog(iv);
					else setMenuText(iv);
				}
			}
		});
    }
    
    private void initDelayBtn() {
    	delaybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The seekbar value is used directly as milliseconds, so progress 800 gives 800 ms
				// per frame. Closing the dialog any way other than its button leaves delay
				// unchanged.
				final Dialog dialog = new Dialog(TextActivity.this);
				dialog.setContentView(R.layout.seekbar_dialog);
				dialog.setTitle(R.string.delay_time);
				final SeekBar seekbar=(SeekBar) dialog.findViewById(R.id.seekbar);
				Button btn=(Button) dialog.findViewById(R.id.seekBtn);
				seekbar.setMax(1500);
				seekbar.setProgress(delay);
				btn.setOnClickListener(new View.OnClickListener() {
					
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
    
    /**
     * Counts the filled slots and returns true below two. For example, text in slots 1 and 4 gives
     * count 2, so it returns false and preview or save may go ahead.
     */
    private boolean isLess() {
    	int count=0;
    	count+=text1==null?0:1;
    	count+=text2==null?0:1;
    	count+=text3==null?0:1;
    	count+=text4==null?0:1;
    	count+=text5==null?0:1;
    	count+=text6==null?0:1;
    	
    	return (count<2)?true:false;
    }
    
    private void initPreviewBtn() {
    	previewbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLess()) HelperUI.setWarningMessage(getResources().getString(R.string.warning_more_text), TextActivity.this);
				else {
					final AnimationDrawable animDrawable=new AnimationDrawable();
					// Loops the preview without end, matching the repeat setting the saved GIF
					// gets in createGif.
					animDrawable.setOneShot(false);
					// Created on the main thread, so the message is handled on a later turn of its
					// loop. By then this click handler and dialog.show() have returned, so the
					// animation starts only once the dialog holding it is up.
					Handler handler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							animDrawable.start();
						}
					};
					
					// Each filled slot is rendered fresh with its current settings, plus the
					// shared background and watermark. Empty slots are skipped, so slots 1, 3 and
					// 6 filled give three frames in that order, each lasting delay ms.
					if (text1!=null) {
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text1, font1, size1, color1, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}
					if(text2!=null){
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text2, font2, size2, color2, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}
					if (text3!=null) {
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text3, font3, size3, color3, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}
					if(text4!=null){
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text4, font4, size4, color4, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}if (text5!=null) {
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text5, font5, size5, color5, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}
					if(text6!=null){
						Bitmap bm=BitmapEncoder.writeText(TextActivity.this, text6, font6, size6, color6, colorBg,iconWatermark,textWatermark,colorWatermark);
						animDrawable.addFrame(new BitmapDrawable(getResources(), bm), delay);
					}
					
					final Dialog dialog = new Dialog(TextActivity.this);
					dialog.setContentView(R.layout.preview_gif);
					dialog.setTitle(R.string.preview);
					ImageView iv=(ImageView) dialog.findViewById(R.id.gifView);
					iv.setBackgroundDrawable(animDrawable);
					
					Button closebtn=(Button) dialog.findViewById(R.id.closePreviewBtn);
					closebtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					Message msg=new Message();
					handler.sendMessage(msg);
				}
			}
		});
    }
    
    private void initColorBgBtn() {
    	backgroundbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on the current background colour. Since the background is
				// shared, OK redraws every filled slot; cancel changes nothing.
				AmbilWarnaDialog ad=new AmbilWarnaDialog(TextActivity.this, colorBg, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						colorBg=color;
						if (text1!=null) drawText(iv1);
						if (text2!=null) drawText(iv2);
						if (text3!=null) drawText(iv3);
						if (text4!=null) drawText(iv4);
						if (text5!=null) drawText(iv5);
						if (text6!=null) drawText(iv6);
					}
					
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
				ad.show();
			}
		});
    }
    
    private void initWatermarkBtn() {
    	watermarkbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The watermark counts as set up only once textWatermark is non-null. In the menu,
				// position 0 is edit and position 1 is delete.
				if (textWatermark==null) setWatermarkDialog();
				else {
					ArrayList<CustomOption> listOption=new ArrayList<CustomOption>();
					CustomOption option=new CustomOption();
					option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.pen);
					option.title=getResources().getString(R.string.edit_watermark);
					listOption.add(option);
					option=new CustomOption();
					option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.del);
					option.title=getResources().getString(R.string.delete_watermark);
					listOption.add(option);
					CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), listOption);
					AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
					builder.setTitle("Watermark");
		    		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==0) setWatermarkDialog();
							else{
								// Delete clears the icon and text but keeps colorWatermark, so a
								// later setup starts from the last confirmed colour.
								iconWatermark=null;
								textWatermark=null;
								if (text1!=null) drawText(iv1);
								if (text2!=null) drawText(iv2);
								if (text3!=null) drawText(iv3);
								if (text4!=null) drawText(iv4);
								if (text5!=null) drawText(iv5);
								if (text6!=null) drawText(iv6);
							}
						}
					});
		    		builder.create().show();
				}
				
			}
		});
    }
    
    private void setWatermarkDialog() {
    	final Dialog dialog = new Dialog(TextActivity.this);
		dialog.setContentView(R.layout.watermark_layout);
		dialog.setTitle(R.string.watermark);
		final RadioButton bbmbtn=(RadioButton) dialog.findViewById(R.id.bbmRadio);
		final RadioButton twitbtn=(RadioButton) dialog.findViewById(R.id.twitterRadio);
		final RadioButton fbbtn=(RadioButton) dialog.findViewById(R.id.facebookRadio);
		final RadioButton nonebtn=(RadioButton) dialog.findViewById(R.id.noneRadio);
		final ImageButton colorbar=(ImageButton) dialog.findViewById(R.id.colorBarWatermark);
		final EditText watermarkET=(EditText) dialog.findViewById(R.id.watermarkEditText); 
		Button okbtn=(Button) dialog.findViewById(R.id.watermarkBtn);
		// Radio buttons start from the current icon value. A non-null value that matches none of
		// the three strings leaves all four unchecked.
		if (iconWatermark!=null) {
			bbmbtn.setChecked(iconWatermark.equalsIgnoreCase("bbm"));
			twitbtn.setChecked(iconWatermark.equalsIgnoreCase("twitter"));
			fbbtn.setChecked(iconWatermark.equalsIgnoreCase("fb"));
			nonebtn.setChecked(false);
		}else{
			bbmbtn.setChecked(false);
			twitbtn.setChecked(false);
			fbbtn.setChecked(false);
			nonebtn.setChecked(true);
		}
		if (textWatermark!=null) watermarkET.setText(textWatermark);
		
		// Shows the swatch image for the confirmed colour. If the asset can't be opened, the stack
		// trace is printed and the button keeps its layout image.
		AssetManager aManager=getAssets();
		InputStream is;
		try {
			is = aManager.open("colorwatermark/"+Integer.toString(colorWatermark)+".png");
			Bitmap bm=BitmapFactory.decodeStream(is);
			is.close();
			colorbar.setImageBitmap(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list starts from the colour shown, not from a choice left by an earlier dialog.
		tempColorWatermark=colorWatermark;
		
		colorbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setColorWatermark(colorbar);
			}
		});
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is not trimmed, so only a truly empty field is refused and a field of
				// spaces is accepted.
				String text=watermarkET.getText().toString();
				if (text.length()==0) {
					HelperUI.setWarningMessage(getResources().getString(R.string.watermark_warning_text), TextActivity.this);
				}else{
					// The checks run in order and the last checked button wins. If none of the
					// four is checked, iconWatermark keeps its previous value.
					if(bbmbtn.isChecked()) iconWatermark="bbm";
					if (twitbtn.isChecked()) iconWatermark="twitter";
					if (fbbtn.isChecked()) iconWatermark="fb";
					if (nonebtn.isChecked()) iconWatermark=null;
					textWatermark=text;
					// The colour picked in this dialog takes effect only here, together with the
					// text and icon. Then all filled slots are redrawn because the watermark is
					// shared.
					colorWatermark=tempColorWatermark;
					if (text1!=null) drawText(iv1);
					if (text2!=null) drawText(iv2);
					if (text3!=null) drawText(iv3);
					if (text4!=null) drawText(iv4);
					if (text5!=null) drawText(iv5);
					if (text6!=null) drawText(iv6);
					dialog.dismiss();
				}
			}
		});
		
		dialog.show();
    }
    
    /**
     * List position which runs 0..10 and maps to asset which+1. For example, the third swatch
     * (gray) gives which=2, loads colorwatermark/3.png and sets tempColorWatermark to 3.
     */
    private void setColorWatermark(final ImageButton ib){
    	EffectAdapter adapter=new EffectAdapter(getApplicationContext(), listColorWatermark);
    	AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle(R.string.choose_watermark_color);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AssetManager aManager=getAssets();
				InputStream is;
				try {
					is = aManager.open("colorwatermark/"+Integer.toString(which+1)+".png");
					Bitmap bm=BitmapFactory.decodeStream(is);
					is.close();
					ib.setImageBitmap(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Set even if the preview image failed to load. It stays a pending choice until
				// the watermark dialog's OK commits it.
				tempColorWatermark=which+1;
			}
		});
		builder.create().show();
    }
    
    private void initSaveBtn() {
    	savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLess()) HelperUI.setWarningMessage(getResources().getString(R.string.warning_more_text), TextActivity.this);
				else {
					//Check SD Card
		        	String state=Environment.getExternalStorageState();
		        	// Writing needs mounted external storage; otherwise a warning shows and no
		        	// task starts.
		        	if (!Environment.MEDIA_MOUNTED.equals(state)) HelperUI.setWarningMessage(getResources().getString(R.string.warning_sdcard), TextActivity.this);
					else {
						// The name is fixed on the main thread before the task starts, giving
						// files like gifeffect_<millis>.gif, unique per millisecond.
						final String file_name="gifeffect_"+Long.toString(System.currentTimeMillis());
						new AsyncTask<Void, Void, Void>(){
							// Written by doInBackground and read in onPostExecute; AsyncTask runs
							// onPostExecute after doInBackground returns.
							boolean berhasil=false;
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								// Not cancelable, so the user can't change the slots while
								// createGif reads the fields from the background thread.
								pd=new ProgressDialog(TextActivity.this);
								pd.setTitle(R.string.processing);
								pd.setMessage(getResources().getString(R.string.please_wait));
								pd.setCancelable(false);
								pd.setIndeterminate(true);
								pd.show();
							}
							
							@Override
							protected Void doInBackground(Void... arg0) {
								try {
									// If the sleep is interrupted, createGif is never called,
									// berhasil stays false, and the failure message is shown.
									Thread.sleep(150);
									berhasil=createGif(file_name);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								// pd has just been dismissed, so the isShowing check further down
								// passes and the success dialog appears.
								if (pd!=null) pd.dismiss();
								if (berhasil) {
									AlertDialog.Builder builder = new AlertDialog.Builder(TextActivity.this);
					    			builder.setTitle(R.string.success);
					    			builder.setMessage(getResources().getString(R.string.creation_success));
					    			builder.setCancelable(true);
					    			builder.setIcon(R.drawable.cat_smile);
					    			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					    			    public void onClick(DialogInterface dialog, int id) {
					    			        dialog.cancel();
					    			    }
					    			});
					    			AlertDialog alertDialog=builder.create();
					    			// Both the OK button, which calls cancel, and back or an
					    			// outside tap reach onCancel. So the interstitial is tried
					    			// however the success dialog closes, and shown only if one has
					    			// loaded.
					    			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											if (mInterstitialAd.isLoaded()) {
												mInterstitialAd.show();
					    			        }
										}
									});
					    			if (!pd.isShowing()) alertDialog.show();
								}
								else HelperUI.setWarningMessage(getResources().getString(R.string.creation_failed), TextActivity.this);
							}
						}.execute((Void[]) null);
					}
				}
			}
		});
    }
    
    /**
     * Opens with the slot's current text and the cursor at its end, or an empty field for an empty
     * slot. The same dialog serves both first input and edit.
     */
    private void setTextDialog(final ImageView iv){
    	final Dialog dialog = new Dialog(TextActivity.this);
		dialog.setContentView(R.layout.text_dialog_layout);
		dialog.setTitle(R.string.text_input);
		final EditText et=(EditText) dialog.findViewById(R.id.inputET);
		Button btn=(Button) dialog.findViewById(R.id.okTextBtn);
		if (iv==iv1) {
			et.setText(text1!=null?text1:"");
			if (text1!=null) et.setSelection(text1.length());
		}else if (iv==iv2) {
			et.setText(text2!=null?text2:"");
			if (text2!=null) et.setSelection(text2.length());
		}else if (iv==iv3) {
			et.setText(text3!=null?text3:"");
			if (text3!=null) et.setSelection(text3.length());
		}else if (iv==iv4) {
			et.setText(text4!=null?text4:"");
			if (text4!=null) et.setSelection(text4.length());
		}else if (iv==iv5) {
			et.setText(text5!=null?text5:"");
			if (text5!=null) et.setSelection(text5.length());
		}else {
			et.setText(text6!=null?text6:"");
			if (text6!=null) et.setSelection(text6.length());
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is trimmed, so "  hi  " is stored as "hi". Input that is empty after
				// trimming shows a warning and leaves the slot as it was, yet the dialog closes
				// either way.
				String text=et.getText().toString().trim();
				if (text.length()==0) HelperUI.setWarningMessage(getResources().getString(R.string.text_empty), TextActivity.this);
				else{
					if (iv==iv1) {
						text1=text;
					}else if (iv==iv2) {
						text2=text;
					}else if (iv==iv3) {
						text3=text;
					}else if (iv==iv4) {
						text4=text;
					}else if (iv==iv5) {
						text5=text;
					}else {
						text6=text;
					}
				}
				
				// Redraws only when text was stored. On empty input the slot keeps its placeholder
				// or previous rendering.
				if (text.length()>0) drawText(iv);
				
				dialog.dismiss();
			}
		});
		dialog.show();
    }
    
    /**
     * The order of the five options must match the switch below: positions 0 to 3 edit, font, size
     * and colour. The default branch catches position 4 and deletes.
     */
    private void setMenuText(final ImageView iv){
    	ArrayList<CustomOption> listOption=new ArrayList<CustomOption>();
		CustomOption option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.pen);
		option.title=getResources().getString(R.string.edit_text);
		listOption.add(option);
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font);
		option.title=getResources().getString(R.string.change_font);
		listOption.add(option);
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_size);
		option.title=getResources().getString(R.string.font_size);
		listOption.add(option);
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=getResources().getString(R.string.font_color);
		listOption.add(option);
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.del);
		option.title=getResources().getString(R.string.delete_text);
		listOption.add(option);
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), listOption);
		AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle("Text Menu");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					setTextDialog(iv);
					break;
					
				case 1:
					setFontTypeDialog(iv);
					break;
					
				case 2:
					setFontSizeDialog(iv);
					break;
					
				case 3:
					chooseFontColorDialog(iv);
					break;

				default:
					deleteText(iv);
					break;
				}
			}
		});
		builder.create().show();
    }
    
    /**
     * Position 0 offers every font from HelperUI and position 1 only the fonts of the six slots.
     * The position is passed on to setFontDialog to pick the list.
     */
    private void setFontTypeDialog(final ImageView iv) {
    	ArrayList<CustomOption> listOption=new ArrayList<CustomOption>();
		CustomOption option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font);
		option.title=getResources().getString(R.string.all_font);
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font);
		option.title=getResources().getString(R.string.used_font);
		listOption.add(option);
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), listOption);
		AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle(R.string.font_type);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setFontDialog(iv, which);
			}
		});
		builder.create().show();
	}
    
    private void setFontDialog(final ImageView iv, final int which) {
    	final ArrayList<CustomOption> list_font=which==0?HelperUI.getListFont(TextActivity.this):getListUsedFont();
    	CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), list_font);
		AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle(R.string.choose_font);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The option title becomes the slot's font name. getListUsedFont later loads that
				// same name as font/<name>.ttf, so titles must match asset file names.
				CustomOption option=list_font.get(which);
				if (iv==iv1) font1=option.title.toString();
				else if (iv==iv2) font2=option.title.toString();
				else if (iv==iv3) font3=option.title.toString();
				else if (iv==iv4) font4=option.title.toString();
				else if (iv==iv5) font5=option.title.toString();
				else font6=option.title.toString();
				
				drawText(iv);
			}
		});
		builder.create().show();
    }
    
    /**
     * Always returns six entries in slot order, duplicates included, and counts empty slots too,
     * since their fonts keep defaults. A first start therefore lists Arial six times. Each entry
     * loads its typeface from assets and shows it bold.
     */
    private ArrayList<CustomOption> getListUsedFont() {
    	ArrayList<CustomOption> list_font=new ArrayList<CustomOption>();
    	String[] font={font1,font2,font3,font4,font5,font6};
    	for (int i = 0; i < font.length; i++) {
    		CustomOption option=new CustomOption();
        	option.icon = ContextCompat.getDrawable(TextActivity.this, R.drawable.font);
        	option.title=font[i];
        	Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + font[i] + ".ttf");
            option.font = Typeface.create(tf, Typeface.BOLD);
        	list_font.add(option);
		}
    	return list_font;
    }
    
    private void setFontSizeDialog(final ImageView iv) {
    	// Gives the size dialog a copy of this slot's text, font, colour, size and the shared
    	// background. updateText later writes the chosen size back to the slot and redraws it.
    	TextComp textComp=new TextComp();
		if (iv==iv1) {
			textComp.text=text1;
			textComp.textSize=size1;
			textComp.font=font1;
			textComp.textColorPrimary=color1;
		}
		else if (iv==iv2) {
			textComp.text=text2;
			textComp.textSize=size2;
			textComp.font=font2;
			textComp.textColorPrimary=color2;
		}
		else if (iv==iv3) {
			textComp.text=text3;
			textComp.textSize=size3;
			textComp.font=font3;
			textComp.textColorPrimary=color3;
		}
		else if (iv==iv4) {
			textComp.text=text4;
			textComp.textSize=size4;
			textComp.font=font4;
			textComp.textColorPrimary=color4;
		}
		else if (iv==iv5) {
			textComp.text=text5;
			textComp.textSize=size5;
			textComp.font=font5;
			textComp.textColorPrimary=color5;
		}
		else {
			textComp.text=text6;
			textComp.textSize=size6;
			textComp.font=font6;
			textComp.textColorPrimary=color6;
		}
		textComp.colorBg=colorBg;
		HelperUI.TextSizeDialog sizeDialog=new HelperUI.TextSizeDialog() {
			@Override
			public void updateText(int size) {
				if (iv==iv1) size1=size;
				else if (iv==iv2) size2=size;
				else if (iv==iv3) size3=size;
				else if (iv==iv4) size4=size;
				else if (iv==iv5) size5=size;
				else size6=size;
				drawText(iv);
			}
		};
		sizeDialog.openMainDialog(TextActivity.this, textComp);
    }
    
    /**
     * Position 0 opens a free colour picker; position 1 copies the colour of another slot.
     */
    private void chooseFontColorDialog(final ImageView iv) {
    	ArrayList<CustomOption> listOption=new ArrayList<CustomOption>();
		CustomOption option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=getResources().getString(R.string.choose_color);
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=getResources().getString(R.string.font_color_used);
		listOption.add(option);
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), listOption);
		AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle(R.string.font_color);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==0) setFontColor(iv);
				else setTextColor(iv);
			}
		});
		builder.create().show();
    }
    
    private void setFontColor(final ImageView iv) {
    	// The picker opens on the slot's current colour, chosen by the same identity chain as
    	// elsewhere, with slot 6 as the fallback.
    	int color=iv==iv1?color1:iv==iv2?color2:iv==iv3?color3:iv==iv4?color4:iv==iv5?color5:color6; 
		AmbilWarnaDialog ad=new AmbilWarnaDialog(TextActivity.this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				if (iv==iv1) color1=color;
				else if (iv==iv2) color2=color;
				else if (iv==iv3) color3=color;
				else if (iv==iv4) color4=color;
				else if (iv==iv5) color5=color;
				else color6=color;
				drawText(iv);
			}
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {}
		});
		ad.show();
    }
    
    /**
     * Lists the six slot colours in slot order, titled with the upper-cased string plus the slot
     * number. Empty slots are listed too, with the colour they last had or the white default.
     */
    private void setTextColor(final ImageView iv) {
    	ArrayList<CustomOption> listOption=new ArrayList<CustomOption>();
    	String text=getResources().getString(R.string.font_color);
    	text=text.toUpperCase();
		CustomOption option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 1";
		option.colorText=color1;
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 2";
		option.colorText=color2;
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 3";
		option.colorText=color3;
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 4";
		option.colorText=color4;
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 5";
		option.colorText=color5;
		listOption.add(option);
		
		option=new CustomOption();
		option.icon=ContextCompat.getDrawable(TextActivity.this, R.drawable.font_color);
		option.title=text+" 6";
		option.colorText=color6;
		listOption.add(option);
		
		CustomOptionAdapter adapter=new CustomOptionAdapter(getApplicationContext(), listOption);
		AlertDialog.Builder builder=new AlertDialog.Builder(TextActivity.this);
		builder.setTitle(R.string.font_color);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copies the chosen slot's colour into this slot; for example, tapping the third
				// entry sets this slot to color3.
				int color=which==0?color1:which==1?color2:which==2?color3:which==3?color4:which==4?color5:color6;
				if (iv==iv1) color1=color;
				else if (iv==iv2) color2=color;
				else if (iv==iv3) color3=color;
				else if (iv==iv4) color4=color;
				else if (iv==iv5) color5=color;
				else color6=color;
				
				drawText(iv);
			}
		});
		builder.create().show();
    }
    
    /**
     * Clears only the text; font, size and colour stay, so text typed into the slot later reuses
     * them.
     */
    private void deleteText(ImageView iv) {
    	if (iv==iv1) text1=null;
		else if (iv==iv2) text2=null;
		else if (iv==iv3) text3=null;
		else if (iv==iv4) text4=null;
		else if (iv==iv5) text5=null;
		else text6=null;
		iv.setImageResource(R.drawable.text_plus);
    }
    
    /**
     * Renders the slot's text with its own style, the shared background and the watermark, then
     * shows the result. Callers call it only for filled slots, either by checking text for null or
     * by reaching it through the text menu, which opens only for filled slots.
     */
    private void drawText(ImageView iv) {
    	Bitmap bm=iv==iv1?BitmapEncoder.writeText(TextActivity.this, text1, font1, size1, color1, colorBg,iconWatermark,textWatermark,colorWatermark)
				:iv==iv2?BitmapEncoder.writeText(TextActivity.this, text2, font2, size2, color2, colorBg,iconWatermark,textWatermark,colorWatermark)
				:iv==iv3?BitmapEncoder.writeText(TextActivity.this, text3, font3, size3, color3, colorBg,iconWatermark,textWatermark,colorWatermark)
				:iv==iv4?BitmapEncoder.writeText(TextActivity.this, text4, font4, size4, color4, colorBg,iconWatermark,textWatermark,colorWatermark)
				:iv==iv5?BitmapEncoder.writeText(TextActivity.this, text5, font5, size5, color5, colorBg,iconWatermark,textWatermark,colorWatermark)
				:BitmapEncoder.writeText(TextActivity.this, text6, font6, size6, color6, colorBg,iconWatermark,textWatermark,colorWatermark);
		iv.setImageBitmap(bm);
    }
    
    /**
     * Encodes the whole GIF into memory first, then writes it to a single file. Returns true only
     * when the write and close both succeed.
     */
    private boolean createGif(String file_name) {
    	AssetManager aManager=getAssets();
    	AnimatedGifEncoder encoder = new AnimatedGifEncoder();
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		encoder.start(bos);
		// Repeat 0 makes the GIF loop without end. Quality 1 is the encoder's finest colour
		// sampling. The delay is set once before any frame, so every frame lasts delay ms.
		encoder.setRepeat(0);
		encoder.setQuality(1);
		encoder.setDelay(delay);
		// Frames are rendered the same way and in the same slot order as the preview, so the file
		// matches what was previewed.
		if (text1!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text1, font1, size1, color1, colorBg,iconWatermark,textWatermark,colorWatermark));
		if (text2!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text2, font2, size2, color2, colorBg,iconWatermark,textWatermark,colorWatermark));
		if (text3!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text3, font3, size3, color3, colorBg,iconWatermark,textWatermark,colorWatermark));
		if (text4!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text4, font4, size4, color4, colorBg,iconWatermark,textWatermark,colorWatermark));
		if (text5!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text5, font5, size5, color5, colorBg,iconWatermark,textWatermark,colorWatermark));
		if (text6!=null) encoder.addFrame(BitmapEncoder.writeText(TextActivity.this, text6, font6, size6, color6, colorBg,iconWatermark,textWatermark,colorWatermark));
		encoder.finish();
		boolean berhasil=false;
		try {
			// The target folder sits under the external storage root. If it can't be made, opening
			// the output stream throws, the catch runs, and false is returned.
			File folder=new File(android.os.Environment.getExternalStorageDirectory(), "gif effect");
			if (!folder.exists()) folder.mkdir();
			else if (!folder.isDirectory()) folder.mkdir();
			File file=new File(android.os.Environment.getExternalStorageDirectory()+"/gif effect/"+file_name+".gif");
			FileOutputStream fout=new FileOutputStream(file);
			try {
				fout.write(bos.toByteArray());
			} finally {
				fout.close();
			}
			// Reached only after write and close in the finally block both complete without an
			// exception. Any IOException skips this line and the broadcast below.
			berhasil=true;
			
			// Asks the media scanner to index the new file so gallery apps can list it. This is
			// sent only after a successful write.
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			scanIntent.setData(contentUri);
			sendBroadcast(scanIntent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return berhasil;
    }
    
    /**
     * Builds the 11 swatches in a fixed order, white first and black last. Position n pairs with
     * asset colorwatermark/(n+1).png, so the default colorWatermark of 1 matches the white swatch.
     * Reordering the list would change which asset each swatch picks.
     */
    private ArrayList<EffectOption> getListColorWatermark() {
    	ArrayList<EffectOption> listOption=new ArrayList<EffectOption>();
    	EffectOption option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_white);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_lightgray);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_gray);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_darkgray);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_magenta);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_red);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_blue);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_cyan);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_green);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_yellow);
		listOption.add(option);
		option=new EffectOption();
		option.icon_effect=ContextCompat.getDrawable(TextActivity.this, R.drawable.select_black);
		listOption.add(option);
    	return listOption;
    }
    
}
