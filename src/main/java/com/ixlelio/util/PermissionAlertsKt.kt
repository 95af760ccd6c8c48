package com.ixlelio.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import androidx.appcompat.app.AlertDialog

/**
 * @param permission Used to determine the permission in question
 * @param msg If not specified, an automatically generated message will be shown
 * @return Alert dialog displaying requirement message
 */
@JvmOverloads
fun Activity.rationale(permission: LocationPermission? = null,
              msg: String = "{${permission?.id}} permission is required\n Open permission settings?",
              title: String = "Permission required") = baseBuilder(title, msg).setPositiveButton("Open Permissions") {
    // The button opens this app's details settings page, where the user can grant the permission
    // by hand.
    _, _ ->
    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        .addCategory(Intent.CATEGORY_DEFAULT)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}.create()

fun Context.defaultAlert(msg: String,
                        title: String,
                        buttonText: String = "Ok",
                        buttonCallback: (DialogInterface, Int) -> Unit = { _, _ -> })
        = baseBuilder(title, msg).setPositiveButton(buttonText, buttonCallback).create()

/**
 * @return Alert dialog for turning on location services.
 */
fun Context.turnOnLocationAlert(msg: String = "Please activate location services!", title: String = "Location required")
        = baseBuilder(title, msg)
    .setPositiveButton("Go to Settings") {_, _ -> startActivity(Intent(ACTION_LOCATION_SOURCE_SETTINGS)) }
    .setNegativeButton("Cancel") {di, _ -> di.cancel()}
    .create()

/**
 * Every alert here starts from the same builder with title and message set.
 */
private fun Context.baseBuilder(title: String, msg: String) =
    AlertDialog.Builder(this).setTitle(title).setMessage(msg)
