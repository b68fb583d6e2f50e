/*
 * Binds SecureShareImgService and talks to its binder with raw Parcels that start with the
 * interface token, one helper per transaction: 1 converts, 3 checks, 4 reads consent and 5 shows
 * the consent dialog. Photos are 16x16 JPEGs written under the cache dir, tagged with EXIF and
 * registered with MediaStandIn, an in-memory SQLite provider installed at the MediaStore
 * authority. convert passes a callback binder and blocks on a latch until the service reports
 * completion from another thread, so both the result and the progress reports are seen. The two
 * flags that check returns tell stripped copies from untouched originals.
 */
package com.vivo.safecenter.securityshareimg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.StubProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The secure-share binder as a gallery or share sheet uses it: bound by its action, called through
 * ISecureShareImg transactions, answered through an ICallback binder. The phone's media store is a
 * stand-in provider holding _id/_data rows.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecureShareImgServiceTest {
    /**
     * Written first into every request parcel and used as the bind action.
     */
    private static final String DESCRIPTOR = "com.vivo.safecenter.securityshareimg.ISecureShareImg";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in bind() from onBind, so every test starts with a fresh service.
     */
    private IBinder binder;

    @Before
    public void bind() {
        // the phone's shared storage, where the app's media folder lives
        ShadowEnvironment.addExternalDir("storage");
        // From here on, every MediaStore URI resolves to MediaStandIn.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        // The service is only created, never started; onBind gets an intent whose action is the
        // descriptor and whose package is this app.
        binder = Robolectric.buildService(SecureShareImgService.class).create().get()
                .onBind(new Intent(DESCRIPTOR).setPackage(app.getPackageName()));
    }

    @Test
    public void convertStripsGpsAndPhotoDataAndCheckReportsThem() throws Exception {
        // With read permission granted, convert writes a new copy; a later test shows that denying
        // it leaves the photo as it was.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri photo = galleryPhoto("IMG_1.jpg", true);

        // Both flags are true for a photo with GPS and camera EXIF.
        assertArrayEquals(new boolean[]{true, true}, check(photo));
        List<Uri> result = convert("all", photo);

        Uri shared = result.get(0);
        // The copy is inserted under the Files content URI of external_primary, and MediaStandIn
        // returns that URI with the new id appended.
        assertTrue(shared.toString().startsWith(MediaStore.Files.getContentUri("external_primary").toString()));
        ExifInterface exif = new ExifInterface(dataOf(shared));
        // The latitude is zeroed to three 0/1 rationals rather than removed.
        assertEquals("0/1,0/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        // The camera make is replaced by "--".
        assertEquals("--", exif.getAttribute(ExifInterface.TAG_MAKE));
        // Both flags are false for the copy.
        assertArrayEquals(new boolean[]{false, false}, check(shared));
        // the gallery's own photo keeps its data
        assertArrayEquals(new boolean[]{true, true}, check(photo));
    }

    /**
     * The mode picks what is stripped; a photo with nothing to strip, a HEIC file, or no storage
     * permission comes back as it was.
     */
    @Test
    public void convertModesAndPlainPhotos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri photo = galleryPhoto("IMG_2.jpg", true);
        // Each partial mode clears one of the two flags and leaves the other set.
        assertArrayEquals(new boolean[]{true, false}, check(convert("location", photo).get(0)));
        assertArrayEquals(new boolean[]{false, true}, check(convert("photoParameters", photo).get(0)));

        Uri plain = galleryPhoto("IMG_3.jpg", false);
        // With no EXIF to strip, the same URI comes back and no copy is made.
        assertEquals(Arrays.asList(plain), convert("all", plain));
        // HEIC files are never rewritten
        Uri heic = galleryPhoto("IMG_4.heic", true);
        assertEquals(Arrays.asList(heic), convert("all", heic));

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without READ_EXTERNAL_STORAGE, the original URI comes back.
        assertEquals(Arrays.asList(photo), convert("all", photo));

        // For an unknown type or null, the service throws IllegalArgumentException, which
        // readException inside convert throws again in the test.
        for (String badType : new String[]{"gps", null}) {
            try {
                convert(badType, photo);
                fail("type " + badType + " accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** Consent from setup: recorded media consent, setup consent not yet copied over, or none. */
    @Test
    public void consentFollowsSetupChoices() throws Exception {
        // {setup status, media status} -> answer; -1 stands for "never written"
        int[][] cases = {{-1, -1, 1}, {0, 1, 1}, {1, -1, 1}, {0, -1, 0}, {1, 0, 0}};
        // Each case writes both Secure settings, then reads the int answer of transaction 4.
        for (int[] c : cases) {
            Settings.Secure.putInt(app.getContentResolver(), "setupwizard_safecenter_status", c[0]);
            Settings.Secure.putInt(app.getContentResolver(), "safecenter_setupwizard_media_status", c[1]);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(4, data, reply, 0);
            // Throws again any exception the service wrote into the reply, before the int is read.
            reply.readException();
            assertEquals(Arrays.toString(c), c[2], reply.readInt());
        }
        // the setup consent was copied into the media status
        Settings.Secure.putInt(app.getContentResolver(), "setupwizard_safecenter_status", 1);
        Settings.Secure.putInt(app.getContentResolver(), "safecenter_setupwizard_media_status", -1);
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        binder.transact(4, data, Parcel.obtain(), 0);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "safecenter_setupwizard_media_status"));
    }

    /** The overlay consent dialog: Allow records the consent, the home key closes it unanswered. */
    @Test
    public void consentDialogAnswersTheCaller() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        // Records the answer the dialog sends, with a non-zero int read as true.
        IBinder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Fails the transaction if the service writes a different interface token.
                data.enforceInterface("com.vivo.safecenter.securityshareimg.IDialogCallback");
                answers.add(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
        };
        // A media status of 0 leaves the dialog a choice to record.
        Settings.Secure.putInt(app.getContentResolver(), "safecenter_setupwizard_media_status", 0);
        showDialog(callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's window is an application overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // Allow answers true to the callback and sets the media status to 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), answers);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "safecenter_setupwizard_media_status"));

        showDialog(callback);
        // The homekey reason on ACTION_CLOSE_SYSTEM_DIALOGS closes the dialog and answers false.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList(true, false), answers);
    }

    /**
     * Transaction 5 with the callback binder; it fails unless a dialog is showing afterwards.
     */
    private void showDialog(IBinder callback) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(callback);
        binder.transact(5, data, reply, 0);
        reply.readException();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Transaction 3 for one URI, answered with a two-element boolean array.
     */
    private boolean[] check(Uri uri) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeTypedList(Arrays.asList(uri));
        binder.transact(3, data, reply, 0);
        reply.readException();
        boolean[] answer = new boolean[2];
        reply.readBooleanArray(answer);
        return answer;
    }

    /** Transaction 1, then waits for ICallback.onComplete from the service's worker thread. */
    private List<Uri> convert(String type, Uri uri) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Uri> result = new ArrayList<>();
        // The last progress report, two ints from callback code 1; each report overwrites the one
        // before.
        final int[] progress = new int[2];
        IBinder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.vivo.safecenter.securityshareimg.ICallback");
                // Code 1 carries progress; any other code is taken as completion with a typed Uri
                // list.
                if (code == 1) {
                    progress[0] = data.readInt();
                    progress[1] = data.readInt();
                } else {
                    result.addAll(data.createTypedArrayList(Uri.CREATOR));
                    done.countDown();
                }
                reply.writeNoException();
                return true;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // The service reads the arguments in this order: mode, caller package, URI list, callback.
        data.writeString(type);
        data.writeString("com.tencent.mm");
        data.writeTypedList(Arrays.asList(uri));
        data.writeStrongBinder(callback);
        binder.transact(1, data, reply, 0);
        reply.readException();
        // Waits at most 20 s; the latch hands the result written by the callback over to the test
        // thread.
        assertTrue("no onComplete", done.await(20, TimeUnit.SECONDS));
        // For this one-photo request, the last progress report is 1, 1.
        assertArrayEquals(new int[]{1, 1}, progress);
        return result;
    }

    /** A JPEG in the gallery's folder, with camera data and a GPS position when asked. */
    private Uri galleryPhoto(String name, boolean withExif) throws Exception {
        // DCIM under the cache dir, apart from the external media folder.
        File dir = new File(app.getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16x16 bitmap compressed as JPEG at quality 90, which gives a real JPEG file for
            // the EXIF tags.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (withExif) {
            // saveAttributes writes the tags into the file on disk.
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,2400/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,300/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
            exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "4/1");
            exif.saveAttributes();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The result is the Images URI with the new row id appended.
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file path stored in _data for the URI's row; only the first row is read.
     */
    private String dataOf(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Stand-in for the phone's media store: one table of _id/_data rows for every media uri. */
    public static class MediaStandIn extends StubProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, empty each time the provider is created.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A numeric last segment marks a row URI, and its id replaces any given selection;
            // other URIs query the whole table with the caller's selection.
            if (uri.getLastPathSegment().matches("\\d+")) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to whatever URI was given, so the result stays under the
            // caller's collection.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The URI is not used; rows are deleted by the selection alone.
            return db.delete("files", selection, args);
        }
    }
}
