package com.norlafen.logistical;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device camera in tests: the photo it takes and, for the app's file:// output (target SDK 28), the
 * media scan a phone's media provider answers when the camera intent starts.
 */
public final class Camera {

    /** Call before the app starts the camera. */
    public static void install() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Answers the next camera intent {@code screen} started: a small JPEG at its output, RESULT_OK; its request code. */
    public static int shoot(Activity screen) throws IOException {
        ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera.requestCode;
    }

    /** The media provider's scan call (the file's path), answered with the file's own uri. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String authority, String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
