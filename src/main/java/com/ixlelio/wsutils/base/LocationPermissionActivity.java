/*
 * Requests fine-location permission from a fragment through a launcher registered in onCreate.
 * requestPermission calls onPermissionGranted at once when the permission is held; otherwise it
 * launches the system request. When the request is granted, the result re-enters
 * requestPermission, which now finds the permission held and calls onPermissionGranted. A denial
 * where no rationale should be shown calls onPermissionAccessDeniedPermanently. Subclasses
 * override these two empty hooks.
 */
package com.ixlelio.wsutils.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class LocationPermissionActivity extends WSBaseFragment {
    protected ActivityResultLauncher<String> requestLocationPermissionLauncher;

    /**
     * Static bridge used by the launcher lambda to reach the private result chain.
     */
    public static void handleLocationPermissionResult(LocationPermissionActivity locationPermissionActivity, Boolean isGranted) {
        locationPermissionActivity.onLocationPermissionLauncherResult(isGranted);
    }

    private void onLocationPermissionLauncherResult(Boolean isGranted) {
        // Handle the permission result in a location permission
        onActivityLocationPermissionResult(isGranted);
    }

    private void onActivityLocationPermissionResult(Boolean isGranted) {
        // Handle the permission result
        onActivityPermissionResult(isGranted, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void onActivityPermissionResult(Boolean isGranted, String permission) {
        // Handle the permission result
        if (isGranted) {
            // Permission was granted
            requestPermission(permission);

        } else {
            // The denial counts as permanent only when the system says no rationale should be
            // shown; a first denial with rationale pending does nothing.
            if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                onPermissionAccessDeniedPermanently();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen while the fragment is being created.
        // registerForActivityResult throws if called once the fragment is started.
        setUpPermissionLauncher();
    }

    public void onPermissionAccessDeniedPermanently() {
    }

    public void onPermissionGranted() {

    }

    public void requestPermission(String permission) {

        // Uses mActivity from WSBaseFragment, so the fragment must be attached.
        if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already granted
            onPermissionGranted();
        } else {

            // Permission has to be requested
            if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                // Additional rationale should be displayed
                if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Handle location permission
                    requestLocationPermissionLauncher.launch(permission);
                }
            } else {
                // Only ACCESS_FINE_LOCATION is launched. Any other permission that is not already
                // granted gets no request and no callback.
                if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocationPermissionLauncher.launch(permission);
                }
            }
        }

    }

    public void setUpPermissionLauncher() {
        requestLocationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                permissionGranted -> {
                    handleLocationPermissionResult(this, permissionGranted);
                });
    }
}
