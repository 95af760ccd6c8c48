package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

/**
 * Runtime permissions by the numeric codes the screens pass. A code is also the request code of
 * its request, so onRequestPermissionsResult can tell them apart:
 * 1 camera, 2 storage write, 3 and 12 fine location, 4 phone call, 5 camera with storage,
 * 7 video (camera, microphone, storage), 8 storage read, 9 microphone with storage,
 * 10 calendar, 11 several permissions at once, 13 notifications.
 * Storage write is only asked for below Android 10 (scoped storage needs none).
 */
public final class PermissionHelper {

    /** The fragment that asked last; WSWorldShaking hands it the result once and clears it. */
    public static Fragment permissionRequestingFragment;

    private PermissionHelper() {
    }

    private static String[] getPermissions(int code) {
        // Q is Android 10. From there, writing to shared storage needs no runtime permission.
        boolean legacyStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        switch (code) {
            case 1:
                return new String[]{Manifest.permission.CAMERA};
            case 2:
                // Empty from Android 10. Then nothing is asked, and isPermissionGranted reports
                // true.
                return legacyStorage ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[0];
            case 3:
            // Same permissions as 3; the two codes differ only as request codes.
            case 12:
                // Coarse goes with fine because from Android 12 the system expects both in one
                // request. If the user grants only coarse, isPermissionGranted still reports
                // false.
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 4:
                return new String[]{Manifest.permission.CALL_PHONE};
            case 5:
                return legacyStorage ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.CAMERA};
            case 7:
                return legacyStorage ? new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            case 8:
                // Android 13 split media reading by type; only images are asked for.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case 9:
                return legacyStorage ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.RECORD_AUDIO};
            case 10:
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case 13:
                // Below Android 13 notifications have no runtime permission, so there is nothing
                // to ask.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            // Unknown codes, including 6 and 11, ask nothing. isPermissionGranted and
            // hasManifestPermission then both report true.
            default:
                return new String[0];
        }
    }

    /** True when every permission of the code is granted (below Android 13, code 13 asks whether notifications are on). */
    public static boolean isPermissionGranted(Context context, int code) {
        // With no permission to check, the user's notification setting for the app is the answer.
        if (code == 13 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        for (String permission : getPermissions(code)) {
            // For location the fine permission decides; coarse is only asked for along with it.
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the app's manifest declares every permission of the code. */
    public static boolean hasManifestPermission(Context context, int code) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none.
            String[] declared = info.requestedPermissions != null ? info.requestedPermissions : new String[0];
            // containsAll on an empty list is true, so a code with nothing to ask counts as
            // declared.
            return Arrays.asList(declared).containsAll(Arrays.asList(getPermissions(code)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks for the code's permissions with the code as request code; the fragment, if any, gets the result. */
    public static void requestPermission(Activity activity, Fragment fragment, int code) {
        // Set before the empty check, so it replaces the last requester even when no request
        // follows and no result arrives.
        permissionRequestingFragment = fragment;
        String[] permissions = getPermissions(code);
        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Launches the request through the caller's launcher. Returns false when nothing was asked:
     * the permission is already granted, or there is none to ask for (notifications below
     * Android 13, which only the system settings can turn on).
     */
    public static boolean requestPermission(Activity activity, int code, ActivityResultLauncher<String> launcher) {
        String[] permissions = getPermissions(code);
        if (permissions.length == 0 || isPermissionGranted(activity, code)) {
            return false;
        }
        // The launcher takes a single permission, so only the first in the code's list is asked:
        // for code 7 that is the camera.
        launcher.launch(permissions[0]);
        return true;
    }

    public static void requestLocationPermission(Activity activity) {
        requestPermission(activity, null, 3);
    }

    public static void requestMultipleCameraPermission(Activity activity) {
        requestPermission(activity, null, 5);
    }

    public static void requestVideoPermissions(Activity activity) {
        requestPermission(activity, null, 7);
    }

    public static void requestStorageReadPermission(Activity activity) {
        requestPermission(activity, null, 8);
    }

    public static void requestMultiplePermission(Activity activity, String[] permissions) {
        // Cleared so a result for code 11 goes to no fragment from an earlier request.
        permissionRequestingFragment = null;
        ActivityCompat.requestPermissions(activity, permissions, 11);
    }

    /**
     * Denied for good: not granted, and the system no longer shows its dialog nor a rationale.
     * Before the first request the rationale is not shown either, so this is only meaningful
     * after a request was answered.
     */
    public static boolean isPermissionPermanentlyDenied(FragmentActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
