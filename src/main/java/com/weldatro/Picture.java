/*
 * Shows one image chosen in the grid and shares it as a PNG file saved on shared storage. The
 * date, URL and file name come from preferences that RecyclerAdepter writes before starting this
 * screen. Sharing needs the write-storage permission. Once it is granted, shareImage sends the
 * file at once if it is already saved. Otherwise it downloads the file with DownloadManager and
 * polls the download on a background thread, sharing the file once the download succeeds.
 */
package com.weldatro;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatro.Utils.Prefs;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class Picture extends AppCompatActivity {

    TextView tv_image_name;
    String date1, image1,name;
    ImageView img1;
    Uri imageUri;
    LinearLayout idForSaveView;
    Cursor cursor;

    Button share_btn;
    public ProgressDialog progressDialog;
    Boolean downloading;
    public int bytes_downloaded;
    ImageView Btn_Back;

    /**
     * The request code passed with each permission request.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;

    String[] permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        // RecyclerAdepter writes these keys when the item is tapped; a missing key gives an empty
        // string.
        date1 = Prefs.getPrefString(Picture.this, "Date", "");
        image1 = Prefs.getPrefString(Picture.this, "Image_Url", "");
        name=Prefs.getPrefString(Picture.this,"File_name","");

        TextView toolbar_text = findViewById(R.id.toolbar_text);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        tv_image_name=findViewById(R.id.tv_image_name);
        img1 = findViewById(R.id.img11);
        share_btn=findViewById(R.id.share_btn);

        idForSaveView=findViewById(R.id.idForSaveView);



        Typeface myfont = Typeface.createFromAsset(getAssets(),"fonts/sf-ui-display-bold.otf");
        share_btn.setTypeface(myfont);


        Picasso.with(Picture.this).load(image1).into(img1);
        imageUri=Uri.parse(image1);
        if (toolbar_text != null && myToolbar != null) {
            toolbar_text.setText(date1);
            setSupportActionBar(myToolbar);
        }


        tv_image_name.setText(Prefs.getPrefString(Picture.this,"File_name",""));


        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission, this tap only asks for it and shares nothing. Sharing
                // happens on a tap made while the permission is already granted.
                if (ActivityCompat.checkSelfPermission(Picture.this, permissionsRequired[0]) != PackageManager.PERMISSION_GRANTED) {

                    // True when the user has refused before, so a dialog explains the need before
                    // asking again; Cancel closes it without asking.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Picture.this, permissionsRequired[0])) {
                        //Show Information about why you need the permission
                        AlertDialog.Builder builder = new AlertDialog.Builder(Picture.this);
                        builder.setTitle("Need Permissions");
                        builder.setMessage("This app needs Write External permissions.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(Picture.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(Picture.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                } else {
                    shareImage();

                }

            }
        });


    }


    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so a file whose path leaves
     * the folder is rejected, for example through "../" in the name or date. The separator is
     * appended so that a sibling folder whose name only starts with the same text does not pass
     * the prefix test. Any IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file name is the stored name, then the date, then ".png": name "Plan" and date "D1" give
     * "PlanD1.png". A file that already exists is shared without being downloaded again.
     */
    public void shareImage(){
        File yourFile = new File("/storage/emulated/0/Sample Company/" + name + date1 + ".png");
        // A path that leaves the folder ends the method, with no download and no share.
        if (!isInsideFolder(new File("/storage/emulated/0/Sample Company/"), yourFile)) {
            return;
        }
        if (yourFile.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // FileProvider turns the file into a content URI that the receiving app can read. The
            // authority string has to match the provider declared for this app.
            Uri uri = FileProvider.getUriForFile(Picture.this, getString(R.string.file_provider_authority), yourFile);
            Log.e("uri",""+uri);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));

        } else {
            progressDialog = new ProgressDialog(Picture.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading ....");
            // The dialog cannot be cancelled by the user; the polling thread dismisses it on
            // success or failure.
            progressDialog.setCancelable(false);
            progressDialog.show();


            File direct =new  File( "/storage/emulated/0/Sample Company/");
            Uri file_uri = Uri.parse(image1);

            // The folder is created so that DownloadManager has somewhere to write the file.
            if(!direct.exists()) {
                direct.mkdirs();
            }

            DownloadManager mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(file_uri);

            request.setTitle(name + date1);
            request.setDescription("Sample Company");
            // The destination is the same file checked above. Android 10 and later refuse a
            // public folder that is not one of the standard ones, so the file is named directly.
            request.setDestinationUri(Uri.fromFile(yourFile));
            // The id returned here is the only link between the polling loop and this download.
            long downLoadReference = mManager.enqueue(request);


            // poll the download until it succeeds or fails, then share the saved file
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The loop queries the download's row again and again until its status is
                    // successful or failed. Any other status, such as pending or running, keeps it
                    // going.
                    boolean downloading = true;
                    while (downloading) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downLoadReference);
                        Cursor cursor = mManager.query(query);
                        cursor.moveToFirst();
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                            // The path is built again from the same fields, so it names the file
                            // that the download was sent to.
                            File yourFile = new File("/storage/emulated/0/Sample Company/" + name + date1 + ".png");
                            if (yourFile.exists()) {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/*");
                                Uri uri = FileProvider.getUriForFile(Picture.this, getString(R.string.file_provider_authority), yourFile);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(share, "Share Video"));

                            }
                            progressDialog.dismiss();

                        }
                        else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;

                            progressDialog.dismiss();
                        }
                        // Integer division runs before the conversion to double: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, then 25.0.
                        final double dl_progress = (bytes_downloaded * 100 / bytes_total);

                        progressDialog.setProgress((int) dl_progress);

                        // Each pass opens a new cursor, so each one is closed before the next
                        // query.
                        cursor.close();
                    }
                }
            }).start();
        }
    }

}
