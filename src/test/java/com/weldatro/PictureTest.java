package com.weldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatro.Utils.Prefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** View an image, and share it. */
@Config(shadows = PictureTest.DeviceDownloadManager.class)
public class PictureTest extends AppTest {

    /** Like a device's, the host's DownloadManager reports the size as unknown (-1), not 0. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES) ? -1 : super.getInt(column);
                }
            };
        }
    }

    static final File SAVED = new File("/storage/emulated/0/Sample Company/Record 012026-11-01.png");

    @After
    public void removeSavedFile() {
        SAVED.delete();
        SAVED.getParentFile().delete();
    }

    /** Opens Picture as a tap on the tile at the position does. */
    static Picture openImage(Main2Activity main, int position) throws Exception {
        tile(main.findViewById(R.id.recyclerView), position).findViewById(R.id.album).performClick();
        return next(main, Picture.class).get();
    }

    /** Opens Picture for the first record, as RecyclerAdepter leaves it in prefs. */
    Picture picture(boolean granted) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Prefs.savePreferance(app, "Date", "2026-11-01");
        Prefs.savePreferance(app, "Image_Url", "http://localhost:" + port + "/files/blue.png");
        Prefs.savePreferance(app, "File_name", "Record 01");
        return Robolectric.setupActivity(Picture.class);
    }

    /** Waits for the share chooser and returns the content URI that it hands on. */
    static Uri sharedUri(Picture picture) throws InterruptedException {
        Intent[] chooser = new Intent[1];
        idleUntil("chooser", () -> (chooser[0] = shadowOf(picture).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void tappingImageTileShowsPicture() throws Exception {
        // Record 04's file is "photo.JPG": another extension, in upper case.
        Main2Activity main = loggedIn().get();
        for (int position : new int[] {0, 3}) {
            Picture picture = openImage(main, position);
            assertEquals("2026-11-0" + (position + 1), ((TextView) picture.findViewById(R.id.toolbar_text)).getText().toString());
            assertEquals("Record 0" + (position + 1), ((TextView) picture.findViewById(R.id.tv_image_name)).getText().toString());
            idleUntil("image", () -> ((ImageView) picture.findViewById(R.id.img11)).getDrawable() != null);
        }
    }

    @Test
    public void shareAsksForPermissionWithRationaleWhenDue() throws Exception {
        Picture picture = picture(false);
        picture.findViewById(R.id.share_btn).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(picture).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(picture.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        picture = picture(false);
        picture.findViewById(R.id.share_btn).performClick();
        assertNull(shadowOf(picture).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Picture asked = picture;
        idleUntil("request", () -> shadowOf(asked).getLastRequestedPermission() != null);
    }

    @Test
    public void shareOfSavedFileStartsChooser() throws Exception {
        SAVED.getParentFile().mkdirs();
        Files.write(SAVED.toPath(), new byte[] {1});
        Picture picture = picture(true);
        picture.findViewById(R.id.share_btn).performClick();
        assertEquals("content://com.weldatro.fileprovider/sample_company/Record%20012026-11-01.png", sharedUri(picture).toString());
    }

    @Test
    public void shareDownloadsFileThenShares() throws Exception {
        Picture picture = picture(true);
        picture.findViewById(R.id.share_btn).performClick();
        assertTrue(picture.progressDialog.isShowing());
        DownloadManager manager = (DownloadManager) picture.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("http://localhost:" + port + "/files/blue.png", request.getUri().toString());
        assertEquals(SAVED.getPath(), request.getDestination().getPath());

        Files.write(SAVED.toPath(), new byte[] {1});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("content://com.weldatro.fileprovider/sample_company/Record%20012026-11-01.png", sharedUri(picture).toString());
        idleUntil("dialog closed", () -> !picture.progressDialog.isShowing());
    }
}
