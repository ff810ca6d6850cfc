/*
 * Portrait home screen that routes each button to a feature screen, with a banner ad and an
 * interstitial shown before the collection. Feature buttons first call
 * PermissionUtil.checkStoragePermission. When it returns true, a storage request is made with a
 * code tied to that button, and onRequestPermissionsResult then opens the matching screen on grant
 * or shows a warning on denial. When it returns false, the screen opens directly. Back asks for
 * confirmation before finishing.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class HomeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private ImageButton mainbtn;
	private ImageButton stickerbtn;
	private ImageButton emailbtn;
	private ImageButton ratebtn;
	private ImageButton collectionbtn;
	private ImageButton gallerybtn;
	private ImageButton colorbtn;
	private ImageButton texteffectbtn;
	private ImageButton textadvancebtn;
	private ImageButton storebtn;

	/**
	 * One request code per feature button, so the permission result knows which screen to open.
	 * They must differ from each other and from the start-up code 2.
	 */
	private static final int REQ_STORAGE_MAIN = 3;
	private static final int REQ_STORAGE_STICKER = 4;
	private static final int REQ_STORAGE_COLOR = 5;
	private static final int REQ_STORAGE_TEXT_EFFECT = 6;
	private static final int REQ_STORAGE_TEXT_ADVANCE = 7;
	private static final int REQ_STORAGE_GALLERY = 8;

	/**
	 * Loaded once in onCreate. Because its close listener opens the collection, the collection
	 * opens whether the ad is shown or skipped.
	 */
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.home_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	


		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(HelperUI.interstial_id);

		// When the interstitial was shown, the collection screen is opened here once the user
		// closes the ad.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// code to open collection
				Intent i = new Intent(getApplicationContext(),CollectionActivity.class);
				startActivity(i);
			}
		});


		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mInterstitialAd.loadAd(adRequest);

		/* AdMob */
		AdView adView = (AdView) this.findViewById(R.id.adhomeView);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView.loadAd(adRequest2);

		mainbtn = (ImageButton) findViewById(R.id.mainBtn);
		stickerbtn = (ImageButton) findViewById(R.id.stickerBtn);
		ratebtn = (ImageButton) findViewById(R.id.rateBtn);
		gallerybtn = (ImageButton) findViewById(R.id.slideBtn);
		colorbtn = (ImageButton) findViewById(R.id.colorBtn);
		collectionbtn = (ImageButton) findViewById(R.id.collectionBtn);
		texteffectbtn = (ImageButton) findViewById(R.id.textEffectBtn);	
		textadvancebtn = (ImageButton) findViewById(R.id.textLineBtn);
		storebtn = (ImageButton) findViewById(R.id.storeBtn);
		emailbtn = (ImageButton) findViewById(R.id.emailBtn);

		mainbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// A true result leads to a request using REQ_STORAGE_MAIN, and the screen is then
				// opened from onRequestPermissionsResult if the permission is granted. The other
				// feature buttons follow the same pattern with their own codes.
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_MAIN);
				} else {
					openMainActivity();
				}
			}
		});
		stickerbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_STICKER);
				} else {
					openStickerActivity();
				}
			}
		});
		gallerybtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_GALLERY);
				} else {
					openGalleryActivity();
				}

			}
		});
		colorbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_COLOR);
				} else {
					openColorActivity();
				}
			}
		});
		ratebtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				// Opens this app's own store page through the market scheme. If no app handles it,
				// startActivity throws ActivityNotFoundException and a toast is shown instead.
				final Uri uri = Uri.parse("market://details?id=" + appPackageName);
				final Intent playStore = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(playStore);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText( HomeActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Unlike the feature buttons, this one does not consult PermissionUtil. It checks that
		// storage is mounted, recreates the collection folder if it is missing, then shows the
		// interstitial if loaded or opens the collection at once.
		collectionbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// check external storage availbility
				String extStorageState = Environment.getExternalStorageState();
				// Without mounted external storage the collection folder cannot be used, so a
				// warning is shown and nothing opens.
				if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
					HelperUI.setWarningMessage("Please insert SD Card or turn off usb storage!", HomeActivity.this);
				} else {	      
					/* If the sadcard has been moved during an app
				   is in progress we will need to check that the directory exists again*/
					File dirFile = new File (Environment.getExternalStorageDirectory()+ "/"+ HelperUI.folderSave);
					// mkdirs also creates any missing parent folders.
					if(dirFile.exists() == false) {
						File file = new File(Environment.getExternalStorageDirectory()+ "/"+ HelperUI.folderSave+"/");
						file.mkdirs();
					}
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						// code to open collection
						Intent i = new Intent(getApplicationContext(),CollectionActivity.class);
						startActivity(i);
					}
				}
			}
		});

		texteffectbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_TEXT_EFFECT);
				} else {
					openTextEffectActivity();
				}

			}
		});	

		textadvancebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
					PermissionUtil.requestStoragePermission(HomeActivity.this, REQ_STORAGE_TEXT_ADVANCE);
				} else {
					openTextAdvanceActivity();
				}

			}
		});	

		storebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a store search for the publisher's other apps; a toast is shown if no app
				// handles the URI.
				final Uri uri = Uri.parse("market://search?q=pub:sampledev");
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				}
				catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(HomeActivity.this, "Install googleplay to get more game and apps from sampledev!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		emailbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI targets email apps; the subject is prefilled and
				// the body left empty.
				Intent iSend = new Intent(android.content.Intent.ACTION_SENDTO);
				iSend.setType("text/plain");
				iSend.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gif Effect Display Picture");
				iSend.putExtra(Intent.EXTRA_TEXT,"");			
				iSend.setData(Uri.parse("mailto:feedback@mail.example"));
				iSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(iSend);
				}
				catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(HomeActivity.this, "Install an email app to send feedback!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//ask for storage permission on start
		if (PermissionUtil.checkStoragePermission(HomeActivity.this)){
			// Code 2 is not one of the button codes, so its result only shows a warning on denial
			// and opens nothing.
			PermissionUtil.requestStoragePermission(HomeActivity.this, 2);
		} 

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and asks for confirmation instead of closing; other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitApp();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	//receive user response storage permission
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// All branches share one warning text. For each known code, the result of
		// verifyPermissions on grantResults chooses between opening the screen and warning.
		// Unknown codes go to the default handler.
		String warningMessage = getResources().getString(R.string.warning_storage_permission);
		if (requestCode == 2) {
			if (!PermissionUtil.verifyPermissions(grantResults)) {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		} else if (requestCode == REQ_STORAGE_MAIN) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openMainActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else if (requestCode == REQ_STORAGE_STICKER) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openStickerActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else if (requestCode == REQ_STORAGE_COLOR) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openColorActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else if (requestCode == REQ_STORAGE_TEXT_EFFECT) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openTextEffectActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else if (requestCode == REQ_STORAGE_TEXT_ADVANCE) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openTextAdvanceActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else if (requestCode == REQ_STORAGE_GALLERY) {
			if (PermissionUtil.verifyPermissions(grantResults)) {
				openGalleryActivity();
			} else {
				HelperUI.setWarningMessage(warningMessage, HomeActivity.this);
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Yes finishes this activity; No and back only dismiss the dialog.
	 */
	private void exitApp(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.confirm_exit));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {           
			@Override
			public void onClick(DialogInterface dialog, int id) {           
				HomeActivity.this.finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no),null);
		AlertDialog alert = builder.create();

		alert.show();

	}
	
	/**
	 * Each open method starts one feature screen with the application context. They are called
	 * either straight from a click or after a granted permission result.
	 */
	private void openMainActivity(){
		Intent i = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(i);
	}
	
	private void openStickerActivity(){
		Intent i = new Intent(getApplicationContext(),StickerActivity.class);
		startActivity(i);
	}
	
	private void openColorActivity(){
		Intent i = new Intent(getApplicationContext(),ColorActivity.class);
		startActivity(i);
	}
	
	private void openTextEffectActivity(){
		Intent i = new Intent(getApplicationContext(),TextActivity.class);
		startActivity(i);
	}
	
	private void openTextAdvanceActivity(){
		Intent i = new Intent(getApplicationContext(),TextAdvanceActivity.class);
		startActivity(i);
	}
	
	private void openGalleryActivity(){
		Intent i = new Intent(getApplicationContext(),GalleryActivity.class);
		startActivity(i);
	}

}
