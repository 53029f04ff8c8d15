package com.norlafen.logistical;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zxing.activity.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's camera for tests: it answers the capture intent the app started by writing a small JPEG
 * where the app asked and returning RESULT_OK. The device's media scanner, which an app targeting an
 * SDK below 30 meets when it hands the camera a file, hands the file's own URI back.
 */
public final class Camera {

    /** The photo for the capture started for {@code requestCode}; the file name written. */
    public static String shoot(Activity a, int requestCode) throws IOException {
        ShadowActivity.IntentForResult shot;
        do {
            shot = shadowOf(a).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.intent.getAction()));
        assertEquals(requestCode, shot.requestCode);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return out.getLastPathSegment();
    }

    /**
     * Reads {@code codes} one after another with the scanner that {@code from} started with {@code started};
     * a scanner that closes hands its result back to {@code from}.
     */
    public static void scan(Activity from, Intent started, String... codes) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        for (String code : codes) {
            ((EditText) form.getChildAt(0)).setText(code);
            form.getChildAt(1).performClick();
            if (capture.isFinishing()) {
                shadowOf(from).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            }
        }
    }

    /** Installs the media scanner; call before the app starts the camera. */
    public static void install() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
