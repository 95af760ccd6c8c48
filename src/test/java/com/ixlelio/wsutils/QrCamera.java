/*
 * Lets a test run a QR scan on Robolectric's camera. install grants the camera permission and
 * registers a back camera. show then brings up the preview surface, which makes the app open the
 * camera. It writes a QR code into an NV21 frame of the camera's preview size and feeds that frame
 * to the preview callback. The app's detector, shadowed by ShadowBarcodeDetector, reads the frame
 * back with zxing. install must come before the scanner starts, or show finds no camera.
 */
package com.ixlelio.wsutils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's side of a scan in the tests: Robolectric's camera hands the app's camera source a
 * preview frame that holds a QR code written by zxing. Play services' barcode module is native and has
 * no Robolectric shadow, so {@link ShadowBarcodeDetector} reads the frame with zxing instead
 * (use it with {@code @Config(shadows = QrCamera.ShadowBarcodeDetector.class)}).
 */
public final class QrCamera {

    @Implements(BarcodeDetector.class)
    public static class ShadowBarcodeDetector {
        /**
         * Same text as the previous frame keeps the id, new text increments it. With frames
         * showing A, A, B, then no code, then B, the ids are 0, 0, 1, none, 2.
         */
        private String tracked;   // the code in view and its tracking id: a new code gets a new id, as the detector's tracking does
        private int id = -1;

        @Implementation
        protected boolean isOperational() {
            return true;
        }

        @Implementation
        protected SparseArray<Barcode> detect(Frame frame) {
            SparseArray<Barcode> found = new SparseArray<>();
            // duplicate lets the bytes be copied out without moving the frame's own buffer
            // position.
            ByteBuffer image = frame.getGrayscaleImageData().duplicate();
            byte[] y = new byte[image.remaining()];
            image.get(y);
            int w = frame.getMetadata().getWidth(), h = frame.getMetadata().getHeight();
            try {
                // The whole frame is read as luminance, with no crop and no mirroring. Any
                // ReaderException (nothing found, bad checksum, bad format) leaves the returned
                // array empty.
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false)))).getText();
                Barcode barcode = new Barcode();
                barcode.format = Barcode.QR_CODE;
                barcode.valueFormat = Barcode.TEXT;
                barcode.rawValue = barcode.displayValue = text;
                if (!text.equals(tracked)) id++;
                tracked = text;
                found.put(id, barcode);
            } catch (ReaderException e) {
                // Resetting means the same code seen again after an empty frame counts as new and
                // gets a new id.
                tracked = null;   // no code in this frame
            }
            return found;
        }

        @Implementation
        protected void release() {
        }
    }

    /** The user allowed the camera, and the device has a back camera (Robolectric's). */
    public static void install() {
        // Camera 0 is registered as back-facing, so an app that looks for a back camera finds one.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The preview's surface comes up; the camera that the app then opens sees a QR code of {@code text}. */
    public static void show(GNTCameraSourcePreview preview, String text) throws Exception {
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // The callbacks are copied before the loop, so a callback that changes the holder's list
        // cannot disturb the iteration.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks()))
            c.surfaceCreated(surface.getHolder());
        // Private fields are read by name from each object's exact class, never from a superclass.
        Object source = field(preview, "mCameraSource");
        Camera camera = source == null ? null : (Camera) field(source, "mCamera");
        if (camera == null) throw new AssertionError("the scanner did not start the camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is a square whose side is the shorter preview edge, so it fits inside the
        // frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
        // An NV21 frame is a w×h luminance plane followed by a half-size interleaved chroma plane.
        // For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++)
                nv21[r * w + c] = c < qr.getWidth() && r < qr.getHeight() && qr.get(c, r) ? 0 : (byte) 255;
        // Hands the frame to the callback that the app's camera source registered, as a real
        // preview frame would arrive.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
