/*
 * Loads one content item with its subcontent from the server and hands it to an AR screen whose
 * classes are reached only through reflection by name. onCreate registers a local broadcast
 * receiver and asks for camera and fine-location permissions when either is missing. onCreateView
 * shows an indeterminate progress bar and starts getContent, which fetches the content once and
 * caches it in mContent. initAR then converts each subcontent into a reflected content object and
 * calls the AR activity's static launch method. initAR hides the progress bar whether or not the
 * launch happens, and a denied permission result hides it with a toast.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import permissions.PermissionHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import reflection.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("all")
public class WSARSetup extends WSBaseFragment {
    private final static String TAG = WSARSetup.class.getName();
    /**
     * Fully qualified names resolved at run time by ReflectionUtils; the AR classes are never
     * referenced directly, so these strings must match the target classes exactly.
     */
    private final static String TARGET_AR_ACTIVITY_CLASS_NAME = "com.ixlelio.arutils.WSARActivity";
    private final static String TARGET_CONTENT_CLASS_NAME = "com.ixlelio.arutils.objects.ARContent";
    /**
     * Defaults to empty, so getContent passes a non-null id even when setContentID was never
     * called.
     */
    private String mContentID = "";
    private GNTProgressBar mProgressBar;
    /**
     * Cached server result; while it is non-null, getContent skips the request and goes straight
     * to initAR.
     */
    private Content mContent;
    /**
     * Listens for the "gnt_module_comm" action set up in registerReceiver; it reads the "url"
     * extra into a local variable, and exceptions from that read are printed.
     */
    private BroadcastReceiver mReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String url = null;
                    try {
                        url = intent.getStringExtra("url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

    /**
     * Keeps the id in mContentID, which getContent sends to WSAPI2.getContent.
     */
    public static WSARSetup newInstance(String contentID) {
        WSARSetup fragment = new WSARSetup();
        fragment.setContentID(contentID);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver stays registered for the
        // whole life of the fragment instance.
        registerReceiver();
        String[] perms;
        // permission type 1 is the camera, 3 is the location
        if (PermissionHelper.hasManifestPermission(getContext(), 1))
            Logger.info(TAG, "No manifest permission for camera");
        if (PermissionHelper.hasManifestPermission(getContext(), 3))
            Logger.info(TAG, "No manifest permission for location");
        // A request is made when either permission is missing, and both are always asked for
        // together, which is why the result handler reads two entries.
        if (!PermissionHelper.isPermissionGranted(mActivity, 1) || !PermissionHelper.isPermissionGranted(mActivity, 3)) {
            perms = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            PermissionHelper.requestMultiplePermission(mActivity, perms);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_ar_setup, container, false);
            mProgressBar = v.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
            // The fetch starts at once, even while permissions may still be pending; initAR checks
            // them again and, if either is missing, only hides the progress bar.
            getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults
    ) {
        // Only request code 11 is handled here; every code still reaches the superclass
        // afterwards.
        if (requestCode == 11) {
            // The length check guards the two indexes; a result with fewer than two entries counts
            // as denied.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Calling getContent again covers both cases: content that already arrived goes
                // straight to initAR, otherwise it is fetched now.
                getContent();
            } else {
                ToastUtils.showToast(mActivity, StringResources.missing_permissions);
                mProgressBar.setVisibility(View.GONE);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    /**
     * Uses mActivity as the context; any exception is printed and swallowed, leaving the receiver
     * unregistered.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("gnt_module_comm");
        try {
            LocalBroadcastManager.getInstance(mActivity)
                    .registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity)
                    .unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cached content, asks the server for mContentID with "subcontent" set to "true" so
     * getSubcontent is filled for initAR; a successful result is cached before initAR runs. A null
     * result or an error only returns or logs, leaving the progress bar visible.
     */
    private void getContent() {
        if (mContent == null) {
            VolleyCallback<Content> volleyCallback = new VolleyCallback<Content>() {
                @Override
                public void onSuccess(Content result) {
                    if (result == null) {
                        return;
                    }

                    mContent = result;

                    startAR(WSARSetup.this);
                }

                @Override
                public void onError(VolleyError error) {
                    if (error == null) {
                        return;
                    }
                    Logger.error(TAG, error);
                }

            };
            ArrayMap<String, String> p = new ArrayMap<>();
            p.put("subcontent", "true");
            WSAPI2.getContent(getContext(), mContentID, p, volleyCallback);
        } else {
            initAR();
        }
    }

    public static void startAR(WSARSetup f) {
        f.initAR();
    }

    /**
     * Runs only when both permissions are granted: builds one reflected content object whose
     * setSubContent receives a list holding one reflected object per subcontent, in the same
     * order. It then calls the AR activity's launch(AppCompatActivity, Object).
     */
    private void initAR() {
        Object arContentObj;
        Object arActivityIntent;

        if (PermissionHelper.isPermissionGranted(mActivity, 1) && PermissionHelper.isPermissionGranted(mActivity, 3)) {

            arContentObj = ReflectionUtils.getReflectedObject(TARGET_CONTENT_CLASS_NAME);

            List<Object> list = new ArrayList<>();
            for (Content subcontent : mContent.getSubcontent()) {
                list.add(getReflectedObject(subcontent));
            }
            ReflectionUtils.setMethodValue(arContentObj, "setSubContent", list, ArrayList.class);

            arActivityIntent = ReflectionUtils.getReflectedObject(TARGET_AR_ACTIVITY_CLASS_NAME);

            try {
                // launch is looked up on the runtime class of the reflected instance and invoked
                // with a null receiver, so it must be static; reflection failures are printed, not
                // rethrown.
                Method method = arActivityIntent.getClass().getMethod("launch", AppCompatActivity.class, Object.class);
                method.invoke(null, mActivity, arContentObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (arActivityIntent == null) {
                ToastUtils.showToast(mActivity, "Wikitude is not correctly set up in project");
            }
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Lets a caller preset the content so getContent skips the request and calls initAR directly.
     */
    public static void setContent(WSARSetup f, Content content) {
        f.mContent = content;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Copies title, subtitle (as the description), latitude and longitude into a new reflected
     * content object; if a step throws, the partly filled or null object is still returned.
     */
    private static Object getReflectedObject(Content content) {
        Object returnObj = null;
        try {
            returnObj = ReflectionUtils.getReflectedObject(TARGET_CONTENT_CLASS_NAME);
            ReflectionUtils.setMethodValue(returnObj, "setTitle", content.getTitle(), String.class);
            ReflectionUtils.setMethodValue(returnObj, "setDescription", content.getSubtitle(), String.class);
            ReflectionUtils.setMethodValue(returnObj, "setLatitude", content.getLatitude(), double.class);
            ReflectionUtils.setMethodValue(returnObj, "setLongitude", content.getLongitude(), double.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnObj;
    }
}
