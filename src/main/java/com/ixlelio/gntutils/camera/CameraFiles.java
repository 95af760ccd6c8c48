/*
 * Static helpers that write bitmaps and downloaded audio into app-named media folders, copy
 * content-URI streams into a scratch file, announce new files to the media scanner, and report
 * storage space. The image save paths first ask getMediaStorageDirectory for a folder.
 * getOutputMediaFile then builds a timestamped name, createFile writes JPEG bytes, and
 * addImageToGallery broadcasts a scan request. The static noConnectivity flag is shared by every
 * caller, and createAudioFile checks it after each byte it copies. Most failures are printed and
 * turned into null, false, a toast or a callback error rather than thrown.
 */
package com.ixlelio.gntutils.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.util.StorageDirsKt;
import androidx.core.content.ContextCompat;
import util.date.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

@SuppressWarnings("WeakerAccess")
public final class CameraFiles {


  /**
   * Log tag passed to Logger.info by the save and download paths.
   */
  private final static String TAG = "com.ixlelio.gntutils.camera.f";
  /**
   * Fraction of total storage that isMemoryAvailable treats as the minimum free space. For
   * example, 64 GiB total (68,719,476,736 bytes) gives a floor of 687,194,767 bytes, about 655
   * MiB.
   */
  public static final float MEMORY_THRESHOLD = 0.01f;
  /**
   * Sentinel returned by the free-space helpers when a SecurityException stops the query.
   */
  private static final long SECURITY_PERMISSION_EXCEPION = -0x01;
  /**
   * Type codes that choose the public folder and the file extension. In getMediaStorageDirectory
   * any other value falls back to Downloads; in the prefix overload of getOutputMediaFile it
   * yields null.
   */
  public static final int MEDIA_TYPE_IMAGE = 0x01;
  public static final int MEDIA_TYPE_VIDEO = 0x02;
  public static final int MEDIA_TYPE_AUDIO = 0x03;


  /**
   * Read by createAudioFile after every byte it writes and set through setNoConnectivity. Being
   * static, one value is shared by all downloads in the process.
   */
  private static boolean noConnectivity = false;


  private CameraFiles() {
  }

  /**
   * While this is true, a running createAudioFile stops at its next byte, deletes its partial file
   * and returns false.
   */
  public static void setNoConnectivity(boolean noConnectivity) {
    CameraFiles.noConnectivity = noConnectivity;
  }

  /**
   * Sends ACTION_MEDIA_SCANNER_SCAN_FILE for one path so the file gets indexed and shows in
   * galleries. A null or empty path shows the invalid-path toast and sends nothing, so the context
   * must be non-null on both branches.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private static void addImageToGallery(final String filePath, final Context context) {
    if (filePath == null || filePath.isEmpty()) {
      Toast.makeText(context, context.getResources().
                      getString(StringResources.path_invalid_error_message)
              , Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    intent.setData(Uri.fromFile(new File(filePath)));
    context.sendBroadcast(intent);
  }

  /**
   * Same scan broadcast as the image version. On the empty-path branch a null context is tolerated
   * and no toast appears. With a non-empty path the context is used for sendBroadcast, so it must
   * be non-null.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void addVideoToGallery(Context context, String fileUri) {
    if (fileUri == null || fileUri.isEmpty()) {
      if (context != null) {
        ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_default_error_message,
                StringResources.default_error_message), Toast.LENGTH_SHORT);
      }
      return;
    }
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File file = new File(fileUri);
    Uri contentUri = Uri.fromFile(file);
    intent.setData(contentUri);
    context.sendBroadcast(intent);
  }

  /**
   * Round-trips the bitmap through an in-memory JPEG at the given quality (0 to 100) and decodes
   * the bytes again. The returned bitmap therefore carries the JPEG loss while keeping its pixel
   * size. Any exception returns the input bitmap unchanged.
   */
  public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
      ByteArrayInputStream bitmapStream = new ByteArrayInputStream(stream.toByteArray());
      bitmap = BitmapFactory.decodeStream(bitmapStream);

      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
      return bitmap;
    }
  }

  /**
   * Delete saved file by image path
   *
   * @param filePath file path which you want to delete
   * @return <b><code>true</code></b> if file existed and
   * successfully deleted <br>
   * <b><code>false</code></b> if file existed but could not
   * be deleted<br>
   * <b><code>false</code></b> if file doesn't exists
   */
  public static boolean deleteFile(String filePath) {
    // A null or empty path returns false without touching the disk. Otherwise the result is
    // File.delete, which is also false when nothing exists at that path.
    try {
      if (filePath == null || filePath.isEmpty()) {
        return false;
      }
      File fdelete = new File(filePath);
      return fdelete.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Delete saved file
   *
   * @param imageFile <b>File</b> which you want to delete
   * @return <b><code>true</code></b> if file existed and
   * successfully deleted <br>
   * <b><code>false</code></b> if file existed but could not
   * be deleted<br>
   * <b><code>false</code></b> if file doesn't exists
   */
  public static boolean deleteFile(File imageFile) {
    // Existence is checked first, so a missing or null file returns false. An exception during
    // deletion also ends in false.
    try {
      if (imageFile != null && imageFile.exists()) {
        if (imageFile.delete()) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Create {@link File} from the bitmap object
   *
   * @param context Context to create the {@link File}
   * @param bitmap  {@link Bitmap} to convert
   * @return the created file, or null if it could not be created
   */
  public static File getFile(Context context, Bitmap bitmap) {
    // A null context returns null silently. If no folder can be made, the save-error toast is
    // shown and null is returned. Otherwise the bitmap is written as JPEG at quality 100 and the
    // target file is returned.
    try {
      if (context != null) {
        File imageFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (imageFile != null) {
          createFile(bitmap, imageFile);
          return imageFile;
        } else {
          ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_error_image_saved,
                  StringResources.error_image_saved), Toast.LENGTH_LONG);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Differs from the two-argument getFile only by running compressBitmap first. Quality is applied
   * to the in-memory pixels, and createFile then encodes them again at 100. For example, quality
   * 50 leaves quality-50 artifacts in a file written at quality 100.
   */
  public static File getFile(Context context, Bitmap bitmap, int quality) {
    try {
      if (context != null) {
        File imageFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (imageFile != null) {
          bitmap = compressBitmap(bitmap, quality);
          createFile(bitmap, imageFile);
          return imageFile;
        } else {
          ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_error_image_saved,
                  StringResources.error_image_saved), Toast.LENGTH_LONG);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Writes lossless PNG into the app cache folder under a name derived only from the package name,
   * so every call overwrites the same file. The File is returned even when the stream could not be
   * opened; in that case nothing was written.
   */
  public static File getFileFromCacheDir(Context context, Bitmap bitmap) {
    // Here you can change the path according to your need
    String fileName = "cached" + context.getPackageName() + ".png";
    File file = new File(context.getApplicationContext()
            .getCacheDir(), fileName);

    FileOutputStream outStream = null;
    try {
      outStream = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      // Flush and close sit in separate try blocks so a failing flush still lets close release the
      // file handle.
      if (outStream != null) {
        try {
          outStream.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          outStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return file;
  }


  /**
   * The caller picks the name and ".png" is always appended, so "a.png" becomes "a.png.png". The
   * same name always maps to the same cache file, replacing earlier output.
   */
  public static File getFileFromCacheDir(Context context, Bitmap bitmap, String fileName) {
    // Here you can change the path according to your need
    File file = new File(context.getApplicationContext()
            .getCacheDir(), fileName + ".png");

    FileOutputStream outStream = null;
    try {
      outStream = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      // Same two-step release as above: close still runs when flush throws.
      if (outStream != null) {
        try {
          outStream.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          outStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return file;
  }




  /**
   * Builds, but does not create, IMG_<yyyyMMdd_HHmmss>.jpg in the folder for the given type; the
   * extension is .jpg for every type. Two calls within the same second get the same name, so the
   * later write replaces the earlier file. Returns null when no folder could be made.
   */
  public static File getOutputMediaFile(Context context, int type) {
    File mediaStorageDir = getMediaStorageDirectory(context, type);
    String timeStamp = TimeUtils.getCurrentTimeStamp("yyyyMMdd_HHmmss");

    if (mediaStorageDir != null) {
      File mediaFile;
      mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
              + timeStamp + ".jpg");
      return mediaFile;
    } else {
      return null;
    }
  }

  /**
   * Takes its folder from StorageDirsKt.getVideoDir whatever the type. Image and video names put
   * the timestamp before the prefix, e.g. <timestamp>_clip.mp4. Audio uses the prefix alone with
   * .mp3, so saving audio under an existing name replaces that file. An unknown type or a null
   * folder returns null.
   */
  public static File getOutputMediaFile(Context context, String prefix, int type) {
    File mediaStorageDir = StorageDirsKt.getVideoDir(context);
    String timeStamp = TimeUtils.getCurrentTimeStamp("yyyyMMdd_HHmmss");

    if (mediaStorageDir != null) {
      File mediaFile;
      if (type == MEDIA_TYPE_IMAGE) {
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + "_" + prefix + ".jpg");
        return mediaFile;
      } else if (type == MEDIA_TYPE_VIDEO) {
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + "_" + prefix + ".mp4");
        return mediaFile;
      } else if (type == MEDIA_TYPE_AUDIO) {
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + prefix + ".mp3");
        return mediaFile;
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * Like getOutputMediaFile, but the caller's prefix goes before IMG_. For example, prefix "edit_"
   * gives edit_IMG_<timestamp>.jpg in the folder for the type.
   */
  private static File getTmpOutputMediaFile(Context context, int type, String prefix) {
    File mediaStorageDir = getMediaStorageDirectory(context, type);
    String timeStamp = TimeUtils.getCurrentTimeStamp("yyyyMMdd_HHmmss");

    if (mediaStorageDir != null) {
      return new File(mediaStorageDir.getPath() + File.separator + prefix + "IMG_"
              + timeStamp + ".jpg");
    } else {
      return null;
    }
  }

  /**
   * Compresses the bitmap in memory at the given quality, then writes it at 100 into a prefixed
   * timestamped file. A null context returns null; a missing folder shows the save-error toast and
   * returns null.
   */
  public static File getTmpFile(Context context, Bitmap bitmap, int quality, String prefix) {
    try {
      if (context != null) {
        File tmpFile = getTmpOutputMediaFile(context, MEDIA_TYPE_IMAGE, prefix);
        if (tmpFile != null) {
          createFile(compressBitmap(bitmap, quality), tmpFile);
          return tmpFile;
        } else {
          ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_error_image_saved,
                  StringResources.error_image_saved), Toast.LENGTH_LONG);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Copies the file into the app's internal files folder as TMP_<timestamp>.jpg. Files.copy is
   * called without REPLACE_EXISTING, so a target that already exists, such as from a second copy
   * in the same second, throws. Any IOException still returns the target File, whether or not it
   * exists. A null context returns new File("") rather than null.
   */
  public static File getTmpFile(Context context, File imageFile) {
    if (context != null) {
      String tmpFile = context.getFilesDir().getAbsolutePath() + File.separator;
      String timeStamp = TimeUtils.getCurrentTimeStamp("yyyyMMdd_HHmmss");
      String tmpName = "TMP_" + timeStamp + ".jpg";
      File f = new File(tmpFile + tmpName);
      try {
        java.nio.file.Path tmp = Files.copy(imageFile.toPath(), f.toPath());
        return tmp.toFile();
      } catch (IOException e) {
        e.printStackTrace();
        return f;
      }
    }
    return new File("");
  }

  public static void saveText(Context context) {

  }

  /**
   * Writes the bitmap as JPEG at quality 100 to a new timestamped file. The scan is requested only
   * when WRITE_EXTERNAL_STORAGE is granted; otherwise the file is still written but not announced.
   * A null context does nothing.
   */
  public static void saveImage(final Context context, Bitmap bitmap) {
    try {
      if (context != null) {
        File savedFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (savedFile != null) {
          createFile(bitmap, savedFile);
          final String filePath = savedFile.getAbsolutePath();
          // Scan failures are caught here, so they are reported separately from a failure to write
          // the file.
          try {
            // scan the file so it becomes visible in image gallery
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
              addImageToGallery(filePath, context.getApplicationContext());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_error_image_saved,
                  StringResources.error_image_saved), Toast.LENGTH_LONG);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void saveVideo(Context context) {

  }

  /**
   * This method saves image as new entry in Camera Roll... need permission android.permission.WRITE_EXTERNAL_STORAGE
   *
   * @param context Object
   * @param bitmap Bitmap
   * @param callback RecordingCallback
   */
  public static void saveImage(final Context context, Bitmap bitmap, RecordingCallback callback) {
    // There is no null check on the context and no permission check, so the scan is requested
    // straight away. The callback gets onError when no folder is available or createFile returns
    // false. An exception, including one from a null context, is only printed, and the callback
    // gets neither result.
    try {
        File savedFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (savedFile != null) {
          // createFile returns false only when opening the output stream throws an IOException.
          if (!createFile(bitmap, savedFile)) {
            callback.onError();
            return;
          }
          final String filePath = savedFile.getAbsolutePath();
          // scan the file so it becomes visible in image gallery
          addImageToGallery(filePath, context.getApplicationContext());
          callback.onSuccess();
        } else {
          callback.onError();
          Logger.info(TAG, "Network not available");
        }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Writes at quality 100; the int here is not a quality. It is passed to the three-argument
   * addImageToGallery, which reads it as rotation degrees for the EXIF orientation tag. The scan
   * and tag write happen only with WRITE_EXTERNAL_STORAGE granted. The file is returned after the
   * write; otherwise the result is null.
   */
  public static File saveImageAndGetFile(final Context context, int qualityCompressionRate, Bitmap bitmap) {
    try {
      if (context != null) {
        File savedFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (savedFile != null) {
          createFile(bitmap, savedFile, 100);
          final String filePath = savedFile.getAbsolutePath();
            // scan the file so it becomes visible in image gallery
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
              addImageToGallery(filePath, context.getApplicationContext(), qualityCompressionRate);
            }
          return savedFile;
        } else {
          ToastUtils.showToast(context, AppUtils.getPoliteText(context, StringResources.polite_error_image_saved,
                  StringResources.error_image_saved), Toast.LENGTH_LONG);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Has the same argument types as the overload above in swapped order. Here the int is the JPEG
   * quality, with 0 raised to 10 in createFile, so swapping the arguments silently changes its
   * meaning. The scan runs without a permission check. With no folder, savedFile is null and is
   * returned as is.
   */
  public static File saveImageAndGetFile(final Context context, Bitmap bitmap, int qualityCompressionRate) {
    try {
      if (context != null) {
        File savedFile = getOutputMediaFile(context, MEDIA_TYPE_IMAGE);
        if (savedFile != null) {
          createFile(bitmap, savedFile, qualityCompressionRate);
          final String filePath = savedFile.getAbsolutePath();
          addImageToGallery(filePath, context.getApplicationContext());
        } else {
          Logger.info(TAG, "Network not available");
        }
        return savedFile;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Before broadcasting, rewrites the file's EXIF orientation from a degree value via
   * resolveOrientation. For example, 90 stores ORIENTATION_ROTATE_90; values other than 0, 90, 180
   * and 270 store ORIENTATION_UNDEFINED. An EXIF IOException is printed and the scan broadcast
   * still goes out.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private static void addImageToGallery(final String filePath, final Context context, int qualityCompressionRate) {
    if (filePath == null || filePath.isEmpty()) {
      Toast.makeText(context, context.getResources().
                      getString(StringResources.path_invalid_error_message)
              , Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File file = new File(filePath);
    ExifInterface exif = null;
    try {
      exif = new ExifInterface(file.getPath());
      // setAttribute takes strings, so the numeric EXIF constant is stored in its decimal text
      // form.
      String temp = String.valueOf(CameraFiles.resolveOrientation(qualityCompressionRate));
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, temp);
      exif.saveAttributes();
    } catch (IOException e) {
      e.printStackTrace();
    }

    Uri uri = Uri.fromFile(file);
    intent.setData(uri);
    context.sendBroadcast(intent);
  }

  /**
   * Nothing is deleted here. scanFile only makes the media scanner re-read the path, so it records
   * whatever is on disk at that moment. The result is delivered to a new MediaScanListener, and a
   * null or empty path shows the deletion-error toast instead.
   */
  public static void removeImageFromGallery(final String filePath, final Context context) {
    if (filePath == null || filePath.isEmpty()) {
      Toast.makeText(context, context.getResources().
                      getString(StringResources.deletion_error)
              , Toast.LENGTH_SHORT).show();
      return;
    }
    MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScanListener());
  }

  /**
   * Returns the image url from authority
   *
   * @param context Application context
   * @param uri     the actual uri for an image
   * @return path of the selected image file from gallery
   */
  public static String getImageUrlWithAuthority(Context context, Uri uri) {
    // Copies the content behind the URI into the single scratch file tmp.jpg and returns that
    // file's path. The result is null when the URI or its authority is null, or when opening or
    // copying fails. Each call overwrites the same file, so a path returned earlier then points at
    // the newer content.
    String filePath = null;
    if (uri != null && uri.getAuthority() != null) {
      InputStream is = null;
      try {
        is = context.getContentResolver().openInputStream(uri);
        filePath = createTemporalFileFrom(context, is).getPath();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The input stream is closed here because createTemporalFileFrom closes only its output
        // stream.
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return filePath;
  }

  /**
   * Copies the stream into the scratch file and returns it; a null stream returns null. The output
   * stream is closed in finally even when a read or write fails, and the IOException then passes
   * to the caller.
   */
  @SuppressWarnings("ConstantConditions")
  private static File createTemporalFileFrom(Context context, InputStream inputStream) throws IOException {
    OutputStream outputStream = null;
    if (inputStream != null) {
      try {
        byte[] buffer = new byte[8 * 1024];
        File file = createTemporalFile(context);
        outputStream = new FileOutputStream(file);
        int read;
        // Only the count returned by read is written, because the last chunk is usually partial. A
        // 20,000-byte stream arrives as 8192, 8192 and 3616 bytes.
        while ((read = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
        return file;
      } finally {
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  /**
   * The name is fixed, so each call gives the same path in the external cache folder, and each
   * copy replaces the previous one. A null context returns null.
   */
  private static File createTemporalFile(Context context) {
    if (context != null) {
      return new File(context.getExternalCacheDir(), "tmp.jpg"); //temp is always override
    } else {
      return null;
    }

  }

  /**
   * Get actual file path from content uri
   *
   * @param context app context
   * @param uri     content uri
   * @return the file path
   */
  public static String getPath(Context context, Uri uri) {
    // Reads the DATA column from the first row of a query on the URI. The result is null when the
    // context is null or the query returns no cursor. If the provider lacks that column,
    // getColumnIndexOrThrow throws IllegalArgumentException to the caller.
    if (context != null) {
      String[] projection = {MediaStore.Images.Media.DATA};
      Cursor cursor = context.getContentResolver()
              .query(uri, projection, null, null, null);
      if (cursor != null) {
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String uriFile = cursor.getString(column_index);
        try {
          cursor.close();
        } catch (Exception cursorException) {
          cursorException.printStackTrace();
        }
        return uriFile;
      }
    }
    return null;
  }

  /**
   * Scales into a width-by-width box whose side matching the bitmap's shorter side is shrunk by
   * widthRatio, then writes JPEG at 100. With width 1000 and ratio 0.75, a 4000x3000 landscape
   * gets W=1000 and H=750, while portrait or square gets W=750 and H=1000. If scaling throws, the
   * unscaled bitmap is written.
   */
  public static void createTmpFile(Bitmap bitmap, File imageFile, int width, float widthRatio) {
    try {
      int W, H;
      try {
        W = width;
        H = width;
        try {
          // A null bitmap sets both sizes to 0. If it is still null after scaling, the file is
          // still opened, so it is created or truncated but left empty.
          if (bitmap == null) {
            W = 0;
            H = 0;
          } else if (bitmap.getWidth() > bitmap.getHeight()) {
            // The int cast truncates, so 1000 * 0.333f gives 333.
            H = (int) (H * widthRatio);
          } else {
            W = (int) (W * widthRatio);
          }

          bitmap = ImageScaler.scaleBitmap(bitmap, W, H);

        } catch (Exception e) {
          e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
          fOut = new FileOutputStream(imageFile);
          if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            if (fOut != null) {
              try {
                fOut.flush();
              } catch (IOException e) {
                e.printStackTrace();
              }
              try {
                fOut.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes JPEG at quality 100. It returns false only when opening the stream throws an
   * IOException. Other exceptions, such as from a null bitmap, pass to the caller after finally
   * has closed the stream.
   */
  private static boolean createFile(Bitmap bitmap, File photoFile) {
    FileOutputStream fOut = null;
    try {
      fOut = new FileOutputStream(photoFile);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (fOut != null) {
        try {
          // Flush and close are tried separately so close still runs when flush throws.
          fOut.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Quality is on the 0 to 100 scale of Bitmap.compress; 0 becomes 10.
   */
  private static boolean createFile(Bitmap bitmap, File photoFile, int quality) {
    // Same as the two-argument createFile, except that quality 0 is raised to 10 and 1 to 100 are
    // passed through. Bitmap.compress rejects values outside 0 to 100 with
    // IllegalArgumentException, which is not caught here.
    FileOutputStream fOut = null;
    try {
      fOut = new FileOutputStream(photoFile);
      if (quality == 0) {
        quality = 10;
      }
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      if (fOut != null) {
        try {
          fOut.flush();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Get photo file orientation
   *
   * @return one of the following orientations
   * ExifInterface.ORIENTATION_ROTATE_90 = 6;<br>
   * ExifInterface.ORIENTATION_ROTATE_180 = 3;<br>
   * ExifInterface.ORIENTATION_ROTATE_270 = 8;<br>
   * ExifInterface.ORIENTATION_NORMAL = 1;<br>
   */
  private static int getFileOrientation(File file) {
    // Only the three rotation values pass through. Any other tag value, such as a flip, a
    // transpose, undefined or a missing tag, and any read error, gives ORIENTATION_NORMAL.
    if (file == null) {
      return ExifInterface.ORIENTATION_NORMAL;
    }
    try {
      ExifInterface exif = new ExifInterface(file.getAbsolutePath());

      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        return ExifInterface.ORIENTATION_ROTATE_180;
      }

      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        return ExifInterface.ORIENTATION_ROTATE_90;
      }

      if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        return ExifInterface.ORIENTATION_ROTATE_270;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ExifInterface.ORIENTATION_NORMAL;
  }

  /**
   * Get photo height
   *
   * @return height
   */
  public static int getFileHeight(String file) {
    // inJustDecodeBounds reads only the header, so no pixel memory is used. If decoding fails,
    // outHeight is -1. EXIF rotation is not applied, so the height is the stored one.
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file, bounds);

    return bounds.outHeight;
  }

  /**
   * Get photo width
   *
   * @return width
   */
  public static int getFileWidth(String file) {
    // Header-only decode as in getFileHeight; the result is -1 if the file cannot be decoded, and
    // EXIF rotation is ignored.
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file, bounds);
    return bounds.outWidth;
  }

  /**
   * Get photo length in KB
   *
   * @param imageFile File
   * @return float
   */
  public static float getFileLength(File imageFile) {
    // Divides the byte length by 1024 as a float, so 1536 bytes gives 1.5. A null or missing file
    // gives 0.
    if (imageFile != null && imageFile.exists()) {
      return (float) imageFile.length() / 1024;
    }
    return 0;
  }

  // **************************** DISK SPACE CHECK ***************************//

  /**
   * This method returns if there is any memory available on the device
   *
   * @return boolean true if memory available, otherwise false
   */
  public static boolean isMemoryAvailable() {
    // Get memory
    boolean bOk = true;
    // The check runs only when external storage is mounted; otherwise the result is true. For
    // example, 32 GiB total gives a floor of 343,597,383 bytes, so 300,000,000 bytes free returns
    // false. A SecurityException while reading free space counts as zero free and also returns
    // false.
    if (isExternalStorageWritable()) {
      final long total = getTotalMemory();
      // The long cast drops the fractional byte.
      final long avail = (long) (total * MEMORY_THRESHOLD);

      long available;
      try {
        available = getAvailableExternalMemorySize();
      } catch (SecurityException e) {
        e.printStackTrace();
        available = 0L;
      }

      if (available <= avail) {
        bOk = false;
      }
    }
    return bOk;
  }

  /**
   * To check if external storage is available for read and write
   *
   * @return boolean
   */
  public static boolean isExternalStorageWritable() {
    // Only MEDIA_MOUNTED counts; a read-only mount returns false.
    String state = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED.equals(state);
  }

  /**
   * Maps the type to a public folder name, with unknown types going to Downloads. It then tries
   * <public folder>/<app name> when mounted, or <files dir>/<app name> otherwise, creating the
   * folders as a side effect. If that path is missing and mkdirs fails, it falls back to the
   * app-specific external folder for the type. If that also fails, it returns null.
   */
  public static File getMediaStorageDirectory(Context context, int type) {
    String strType = Environment.DIRECTORY_DOWNLOADS;
    if (type == MEDIA_TYPE_IMAGE) {
      strType = Environment.DIRECTORY_PICTURES;
    } else if (type == MEDIA_TYPE_VIDEO) {
      strType = Environment.DIRECTORY_MOVIES;
    } else if (type == MEDIA_TYPE_AUDIO) {
      strType = Environment.DIRECTORY_MUSIC;
    }

    File mediaStorageDir;

    if (isExternalStorageWritable()) {
      // create image storage directory
      mediaStorageDir = new File(Environment
              .getExternalStoragePublicDirectory(
                      strType), context.getString(StringResources.app_name));
    } else {
      mediaStorageDir = new File(context.getFilesDir(), context.getString(StringResources.app_name));
    }

    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
      mediaStorageDir = new File(context.getExternalFilesDir(
              strType), context.getString(StringResources.app_name));
      if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
        Logger.debug("failed to create directory");
        return null;
      }
    }

    return mediaStorageDir;
  }

  /**
   * Check the available memory only in SDCard of the Phone
   *
   * @return long size
   */
  @TargetApi(18)
  public static long getAvailableExternalMemorySize() {
    // Free bytes for the app are availableBlocks * blockSize on primary external storage, falling
    // back to the data partition when it is not mounted. For example, 250,000 available blocks of
    // 4096 bytes gives 1,024,000,000 bytes.
    if (externalMemoryAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSizeLong();
      long availableBlocks = stat.getAvailableBlocksLong();
      return availableBlocks * blockSize;
    } else {
      return getAvailableInternalMemorySize();
    }
  }

  /**
   * Verification if External Memory is Available
   *
   * @return boolean
   */
  private static boolean externalMemoryAvailable() {
    // Performs the same mounted-state test as isExternalStorageWritable.
    return Environment.getExternalStorageState().equals(Environment.
            MEDIA_MOUNTED);
  }

  /**
   * Check the available memory in internal Memory of the Phone
   *
   * @return long size
   */
  @TargetApi(18)
  private static long getAvailableInternalMemorySize() {
    // Uses the same block arithmetic as the external version, applied to the data partition.
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSizeLong();
    long availableBlocks = stat.getAvailableBlocksLong();
    return availableBlocks * blockSize;
  }

  /**
   * Returns the partition's unallocated bytes as reported by File.getFreeSpace, or the -1 sentinel
   * when a SecurityException stops the query.
   */
  private static long getFreeInternalSpace() { //Internal memory
    try {
      File path = Environment.getDataDirectory();
      return path.getFreeSpace();
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    return SECURITY_PERMISSION_EXCEPION;
  }

  /**
   * @return the value of free space in external device.
   * Returns -1 if an exception occurs
   */
  private static long getFreeSpace(String type) {
    // Type is an Environment DIRECTORY_ name. When external storage is not mounted, the answer
    // comes from the internal data partition, so it can describe a different volume than the one
    // named.
    if (isExternalStorageWritable()) {

      try {
        return Environment.getExternalStoragePublicDirectory(type).getFreeSpace();
      } catch (SecurityException e) {
        e.printStackTrace();
        return SECURITY_PERMISSION_EXCEPION;
      }
    } else {
      return getFreeInternalSpace();
    }
  }

  /**
   * Total size is blockCount * blockSize of the file system holding the public Pictures folder
   * when mounted, or of the data partition otherwise. isMemoryAvailable uses it as the base for
   * its 1% floor.
   */
  @TargetApi(18)
  private static long getTotalMemory() {
    String path;
    if (isExternalStorageWritable()) {
      path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
              .getAbsolutePath();
    } else {
      final File fAppDirectory = Environment.getDataDirectory();
      path = fAppDirectory.getAbsolutePath();
    }

    final StatFs stats = new StatFs(path);
    long blockTotal = stats.getBlockCountLong();
    long blockSize = stats.getBlockSizeLong();

    return (blockTotal * blockSize);
  }

  /**
   * Degrees are not normalized, so -90 or 450 fall through to ORIENTATION_UNDEFINED.
   */
  private static int resolveOrientation(int degree) {
    switch (degree) {
      case 90:
        return ExifInterface.ORIENTATION_ROTATE_90;
      case 180:
        return ExifInterface.ORIENTATION_ROTATE_180;
      case 270:
        return ExifInterface.ORIENTATION_ROTATE_270;
      case 0:
        return ExifInterface.ORIENTATION_NORMAL;
    }
    return ExifInterface.ORIENTATION_UNDEFINED;
  }

  /**
   * Registers a ConnectivityReceiver for CONNECTIVITY_ACTION and returns it so the caller can
   * unregister it later. If registration throws, it returns null.
   */
  private static BroadcastReceiver registerConnectionReceiver(Context context) {
    try {
      BroadcastReceiver receiver = new ConnectivityReceiver();
      context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      return receiver;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Skips null arguments. Android's unregisterReceiver throws IllegalArgumentException for a
   * receiver that is not registered.
   */
  private static void unregisterConnectionReceiver(Context context, BroadcastReceiver receiver) {
    if (context != null && receiver != null) {
      context.unregisterReceiver(receiver);
    }
  }

  /**
   * Downloads an audio file from the given url into the media directory as an mp3 file
   *
   * @param context Object
   * @param urlFile url of the audio file
   * @param fileName name of the saved file
   * @param callback RecordingCallback
   */
  public static void saveAudio(Context context, String urlFile, String fileName, RecordingCallback callback) {
    // Steps run in order: resolve the .mp3 target, register the connectivity receiver, check the
    // network, download on the calling thread, then unregister. The receiver stays registered only
    // for the check and the download. The callback gets onError when the network is down or the
    // download returns false.
    try {
      File savedFile = getOutputMediaFile(context, fileName, MEDIA_TYPE_AUDIO);
      BroadcastReceiver receiver = registerConnectionReceiver(context);
      if (!AppUtils.isNetworkAvailable(context)) {
        Logger.info(TAG, "Network not available");
        callback.onError();
      } else {
        Logger.info(TAG, "Network available");
        if (createAudioFile(savedFile, urlFile)){
          callback.onSuccess();
        }else{
          callback.onError();
        }
      }
      unregisterConnectionReceiver(context, receiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the URL and copies the response into the file. A malformed URL (a MalformedURLException,
   * which is an IOException) or a connection or read failure deletes the target and returns false.
   * Both streams are closed in finally on every path.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private static boolean createAudioFile(File photoFile, String urlFile) {
    URL audioUrl = null;
    try {
      audioUrl = new URL(urlFile);
    } catch (IOException e) {
      e.printStackTrace();
      deleteFile(photoFile);
      Logger.info(TAG, e.getMessage());
      return false;
    }
    URLConnection conn = null;
    try {
      conn = audioUrl.openConnection();
    } catch (IOException e) {
      e.printStackTrace();
      deleteFile(photoFile);
      Logger.info(TAG, e.getMessage());
      return false;
    }
    OutputStream out = null;
    InputStream response = null;
    try {
      int ch;
      response = conn.getInputStream();
      out = new FileOutputStream(photoFile);
      // Copies one byte at a time so the flag is checked after every byte written.
      while ((ch = response.read()) != -1) {
        out.write(ch);
        // The flag is left unchanged here, so while it stays true each later download also stops
        // after its first byte. The partial file is deleted while its stream is still open;
        // finally closes it afterwards.
        if (noConnectivity) {
          photoFile.delete();
          return false;
        }
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      Logger.info(TAG, e.getMessage());
      deleteFile(photoFile);
    } finally {
      if (response != null) {
        try {
          response.close();
        } catch (IOException e) {
          e.printStackTrace();
          Logger.info(TAG, e.getMessage());
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
          Logger.info(TAG, e.getMessage());
        }
      }
    }
    return false;
  }

  /**
   * Copies the source's orientation into the target's EXIF data, limited to normal and the three
   * rotations by getFileOrientation. A null source or an empty absolute path writes
   * ORIENTATION_NORMAL. The target must be non-null. An IOException while rewriting is printed and
   * leaves the target unchanged.
   */
  public static void  setFileOrientation(File sourceFile, File targetFile){
    int orientation;
    ExifInterface exif = null;
    if(sourceFile == null || sourceFile.getAbsolutePath().isEmpty()){
      orientation = ExifInterface.ORIENTATION_NORMAL;
    }else {
      orientation = getFileOrientation(sourceFile);
    }
    try {
      exif = new ExifInterface(targetFile.getPath());
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
      exif.saveAttributes();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
