/*
 * Shows the GIFs saved in the "gif effect" folder on external storage as a grid, with an overlay
 * panel (colRL) that shows one chosen GIF and offers back, set-as, share and delete. The file
 * names are read once in onCreate and handed to the grid adapter, and gifSelected, set by a grid
 * tap, is the file the panel's buttons act on. The panel's visibility works as a mode: grid taps
 * are ignored while it shows, and back closes it before leaving the screen.
 */
package com.bradano.bbmgifeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class CollectionActivity extends Activity {

    private GridView gridView;
    private RelativeLayout colRL;
    private ImageView colIV;
    private ImageButton backbtn, setasbtn, sharebtn, delbtn;
    /**
     * Holds bare file names; each action rebuilds the full path from the storage folder.
     */
    protected ArrayList<String> listGif;
    private GridViewGlideAdapter gridAdapter;
    /**
     * Name of the GIF last opened in the panel; written by a grid tap and read by the set-as,
     * share and delete buttons.
     */
    private String gifSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdView adColView = findViewById(R.id.adCollectionView);
        AdRequest adColRequest = new AdRequest.Builder().build();
        adColView.loadAd(adColRequest);
        listGif = getListGif();
        gridView = findViewById(R.id.gridView);
        colRL = findViewById(R.id.collectionLayoutView);
        colIV = findViewById(R.id.collectionIV);
        backbtn = findViewById(R.id.backColBtn);
        setasbtn = findViewById(R.id.setAsColBtn);
        sharebtn = findViewById(R.id.shareColBtn);
        delbtn = findViewById(R.id.delcolBtn);
        // Deletions remove the name through this adapter.
        gridAdapter = new GridViewGlideAdapter(this, R.layout.grid_image_layout, listGif);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens a GIF only when the panel is hidden.
                if (colRL.getVisibility() == View.GONE) {
                    gifSelected = listGif.get(position);
                    File gifFile = new File(Environment.getExternalStorageDirectory(), "gif effect/" + gifSelected);
                    Drawable placeholder = ContextCompat.getDrawable(CollectionActivity.this, R.drawable.loading);
                    // Glide loads asynchronously, while the size check below reads the file
                    // straight away. The placeholder shows only until the image is set.
                    Glide.with(CollectionActivity.this)
                            .load(gifFile)
                            .placeholder(placeholder)
                            .into(colIV);
                    // Set-as is offered only for files of at most 32 KB: 32768 bytes gives 32.0
                    // and shows it, 33000 bytes gives about 32.2 and hides it. When the file is
                    // missing the button keeps its previous visibility.
                    if (gifFile.exists()) {
                        double bytes = gifFile.length();
                        double kilobytes = (bytes / 1024);
                        if (kilobytes <= 32)
                            setasbtn.setVisibility(View.VISIBLE);
                        else
                            setasbtn.setVisibility(View.GONE);

                    }
                    colRL.setVisibility(View.VISIBLE);
                }
            }
        });
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colRL.getVisibility() == View.VISIBLE) {
                    colRL.setVisibility(View.GONE);
                }
            }
        });
        setasbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAs(gifSelected);
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGif(gifSelected);
            }
        });
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delGif(gifSelected);
            }
        });
    }

    private void shareGif(String file) {
        File fileMaster = new File(Environment.getExternalStorageDirectory(), "/gif effect/" + file);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileMaster));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share) + " " + file));
    }

    /**
     * ACTION_ATTACH_DATA offers the image to apps that accept it as attached data, through a
     * chooser.
     */
    private void setAs(String file) {
        File fileMaster = new File(Environment.getExternalStorageDirectory(), "/gif effect/" + file);
        Intent gifIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        gifIntent.addCategory(Intent.CATEGORY_DEFAULT);
        gifIntent.setDataAndType(Uri.fromFile(fileMaster), "image/*");
        gifIntent.putExtra("mimeType", "image/*");
        startActivity(Intent.createChooser(gifIntent, getResources().getString(R.string.set_as)));
    }

    /**
     * Deletes only after the user confirms. On success the name leaves the adapter, the grid
     * refreshes and the panel closes; on failure a toast appears and the panel stays open.
     */
    private void delGif(final String fileGif) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_picture) + " " + fileGif + "?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        File file = new File(Environment.getExternalStorageDirectory(), "/gif effect/" + fileGif);
                        if (file.delete()) {
                            gridAdapter.remove(fileGif);
                            gridAdapter.notifyDataSetChanged();
                            colRL.setVisibility(View.GONE);
                            Toast.makeText(CollectionActivity.this, R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(CollectionActivity.this, R.string.file_not_deleted, Toast.LENGTH_SHORT).show();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Keeps the names ending in ".gif", in any letter case; a missing or unreadable folder yields
     * an empty list.
     */
    private ArrayList<String> getListGif() {
        ArrayList<String> listGifs = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString() + "/gif effect";
        File directory = null;
        if (path != null)
            directory = new File(path);
        // listFiles() gives null when the folder is missing or unreadable
        File[] files = directory != null ? directory.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".gif")) {
                    listGifs.add(file.getName());
                }
            }
        }
        return listGifs;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first and leaves the activity only when none is showing.
        if (colRL.getVisibility() == View.VISIBLE)
            colRL.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }
}
