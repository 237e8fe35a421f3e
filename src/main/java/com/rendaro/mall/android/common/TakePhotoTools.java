package com.rendaro.mall.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像选取
 * Offers to take a photo or pick one from the gallery, and turns the result into a bitmap whose
 * longer side is at most MAX_SIZE pixels, also saved as a JPEG in the app's cache folder.
 * The activity passes its onActivityResult on to onActivityResult here.
 */
public class TakePhotoTools {

    /** Request codes of the camera and the gallery. */
    public static final int REQUEST_CAMERA = 300;
    public static final int REQUEST_GALLERY = 301;

    private static final int MAX_SIZE = 480;

    public interface OnBitmapCreateListener {
        /** bitmap is null when no picture could be read. */
        void onBitmapCreate(Bitmap bitmap, String absoluteFilePath);
    }

    private final Activity activity;

    public TakePhotoTools(Activity activity) {
        this.activity = activity;
    }

    /** The choice between the camera and the gallery. */
    public void showGetImageDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            if (which == 0) {
                                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                            } else {
                                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                activity.startActivityForResult(pick, REQUEST_GALLERY);
                            }
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.show(activity, "没有可用的相机或相册");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Handles the camera's and the gallery's results; other request codes and cancelled results
     * are ignored and the listener is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, OnBitmapCreateListener listener) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // Without an output file the camera hands back its picture in the "data" extra.
            Bundle extras = data == null ? null : data.getExtras();
            Object picture = extras == null ? null : extras.get("data");
            if (picture instanceof Bitmap) {
                bitmap = (Bitmap) picture;
            }
        } else if (data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap == null) {
            listener.onBitmapCreate(null, null);
            return;
        }
        bitmap = scale(bitmap);
        listener.onBitmapCreate(bitmap, save(bitmap));
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private static Bitmap scale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIZE) {
            return bitmap;
        }
        float ratio = (float) MAX_SIZE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    /** The saved file's path, or null when it could not be written. */
    private String save(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "head_photo.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
