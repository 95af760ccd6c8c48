/*
 * Resolves classes by name at runtime. One method calls a static method taking a String by
 * reflection and returns its int result, turning any failure into ClassNotFoundException. The
 * other points a service intent at WorldShaking, and falls back to WSWorldShaking when that class
 * cannot be loaded.
 */
package com.ixlelio.wsutils.base;

import android.content.Context;
import android.content.Intent;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.worldshaking.WorldShaking;

import java.lang.reflect.Method;

import reflection.ReflectionUtils;

public final class ServiceClassResolver {
    private static final String TAG = "com.ixlelio.wsutils.base.u";

    public static int resolveClassMethod(String classPackage, String methodName, String methodParams) throws ClassNotFoundException {
        try {
            Object classReferenceObj = ReflectionUtils.getReflectedObject(classPackage);
            // Looks up a public method with one String parameter on the runtime class of the
            // reflected object. Invoking with a null target works only if that method is static.
            Method method = classReferenceObj.getClass().getMethod(methodName, String.class);
            // A null or non-Integer return throws, is caught below, and ends as
            // ClassNotFoundException.
            return (int) (Integer) method.invoke(null, methodParams);
        } catch (Exception e) {
            Logger.e(TAG, "ERROR, class does not exists.");
        }

        // Reached only after a caught failure. A missing class, a missing method or an invoke
        // error all surface as this one exception type.
        throw new ClassNotFoundException();
    }

    public static void setClass(Context context, Intent serviceIntent) {
        try {
            // loads the WorldShaking class before pointing the intent at it
            Class.forName(WorldShaking.class.getName());
            serviceIntent.setClassName(context, WorldShaking.class.getName());

        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ERROR, class does not exists. Services like FCM wont work" +
                    "properly.");
            serviceIntent.setClass(context, WSWorldShaking.class);
        }
    }
}
