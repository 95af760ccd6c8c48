/*
 * Static helpers that build and show the app's confirmation, consent, login, logout, rebranding,
 * update and notification dialogs for a given Activity. Most methods first check that the activity
 * is not finishing, and some also check that it is not null. They then hand DialogUtils the button
 * labels, the message and a callback object from this package, and that callback handles the
 * button press. Message text goes through AppUtils.getPoliteText, which is given both a polite and
 * a plain string resource. The informed-consent dialog is built here from a layout, and its four
 * buttons are wired to the click and legal-page helpers in this class.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.WSNotificationHistoryFragment;
import com.ixlelio.wsutils.services.MiniPlayerConnection;

import java.util.ArrayList;

import messaging.BadgeStorage;
import androidx.appcompat.app.AlertDialog;

public final class AppDialogs {

    private static final String TAG = AppDialogs.class.getName();

    /**
     * Dismisses the dialog first and only then calls the listener's negative handler, so the
     * listener runs with the dialog already closed.
     */
    public static void handleNegativeClick(final AlertDialog dialog, final DialogClickListener clickListener, View v) {
        dialog.dismiss();
        clickListener.onNegativeClick(dialog);
    }

    /**
     * Reads the terms-of-use content id from the DefaultSettings singleton and opens it as HTML
     * content; the settings must already contain legal terms, because each getter in the chain is
     * dereferenced.
     */
    public static void openTermsOfUse(Activity context, View v) {
        WSFragmentActivity.launchHTMLContentFromId(
                context,
                DefaultSettings.getInstance().getSettings().getLegal().getTerms().getContent_id()
        );
    }

    /**
     * Counterpart of handleNegativeClick for the yes button: it dismisses first, then calls the
     * positive handler.
     */
    public static void handlePositiveClick(final AlertDialog dialog, final DialogClickListener clickListener, View v) {
        dialog.dismiss();
        clickListener.onPositiveClick(dialog);
    }

    /**
     * Same as openTermsOfUse, but opens the privacy content id.
     */
    public static void openPrivacyPolicy(Activity context, View v) {
        WSFragmentActivity.launchHTMLContentFromId(context, DefaultSettings.getInstance().getSettings().getLegal().getPrivacy().getContent_id());
    }

    /**
     * Callers may pass no counter view; when one is given, it is set to 0 and hidden so the badge
     * disappears.
     */
    private static void resetNotificationCounter(final TextView notificationCounter) {
        if (notificationCounter != null) {
            notificationCounter.setText(String.valueOf(0));
            notificationCounter.setVisibility(View.GONE);
        }
    }

    /**
     * A null parent is skipped just like a finishing one. The caller's DialogClickListener is
     * wrapped in DialogCallbackAdapter so that DialogUtils can report the yes or no choice to it.
     */
    public static void showAutoFeatureDialog(AppCompatActivity parent, final DialogInterface.OnDismissListener dismissListener, final DialogClickListener clickListener) {
        if (parent != null && !parent.isFinishing()) {
            Dialog dialog = DialogUtils.createYesNoDialog(parent,
                    parent.getResources().getString(StringResources.yes),
                    parent.getResources().getString(StringResources.no),
                    parent.getResources().getString(StringResources.is_autofeature_dialog_title),
                    AppUtils.getPoliteText(parent, StringResources.polite_is_autofeature_dialog_text, StringResources.is_autofeature_dialog_text),
                    new DialogCallbackAdapter(clickListener)
            );
            dialog.show();
            // Touches outside the dialog do not cancel it, so the user has to pick yes or no.
            dialog.setCanceledOnTouchOutside(false);
            // The dismiss listener is optional and is attached only when one is given.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }
    }

    /**
     * Unlike the methods that take a parent, this one calls isFinishing directly, so context must
     * not be null; AudioExitDialogCallback gets the audio service together with the activity.
     */
    public static void showCloseDialog(Activity context, GNTAudioService audioService) {
        if (!context.isFinishing()) {
            DialogUtils.createYesNoDialog(context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.cancel),
                    context.getString(StringResources.close_message_title),
                    AppUtils.getPoliteText(context, StringResources.polite_close_message_text, StringResources.close_message_text),
                    new AudioExitDialogCallback(context, audioService)
            ).show();
        }
    }

    /**
     * Offers the same exit choice as showCloseDialog, but with the error message, no separate
     * title string and ExitDialogCallback, which receives no audio service.
     */
    public static void showErrorDialog(Activity context) {
        if (!context.isFinishing()) {
            DialogUtils.createYesNoDialog(context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.cancel),
                    AppUtils.getPoliteText(context, StringResources.polite_close_message_error, StringResources.close_message_error),
                    new ExitDialogCallback(context)
            ).show();
        }
    }

    /**
     * Builds the consent dialog by hand instead of through DialogUtils, because its layout has
     * privacy and terms buttons in addition to yes and no.
     */
    public static void showInformedConsentDialog(Activity parent, final DialogClickListener clickListener) {
        if (parent != null && !parent.isFinishing()) {
            // The layout is inflated with a null root because the AlertDialog supplies its
            // container through setView.
            final View layout = parent.getLayoutInflater().inflate(R.layout.informed_consent_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            builder.setView(layout);
            // The dialog is created before the buttons are wired, because the yes and no lambdas
            // capture it in order to dismiss it.
            final AlertDialog dialog = builder.create();
            final RelativeLayout yesButton = layout.findViewById(WsUtilsViewIds.button_yes_layout);
            final RelativeLayout noButton = layout.findViewById(WsUtilsViewIds.button_no_layout);
            final RelativeLayout dataPrivacyButton = layout.findViewById(WsUtilsViewIds.button_data_privacy_layout);
            final RelativeLayout termsOfUseButton = layout.findViewById(WsUtilsViewIds.button_terms_of_use_layout);
            final TextView yesButtonText = layout.findViewById(WsUtilsViewIds.button_yes);
            final TextView noButtonText = layout.findViewById(WsUtilsViewIds.button_no);
            String text = AppUtils.getPoliteText(parent, StringResources.polite_legal_button_title, StringResources.legal_button_title);
            // The title view is filled and made visible only when the chosen text is non-empty;
            // otherwise it keeps the visibility set in the layout.
            if (!text.isEmpty()) {
                ((TextView) layout.findViewById(WsUtilsViewIds.dialog_title)).setText(text);
                layout.findViewById(WsUtilsViewIds.dialog_title).setVisibility(View.VISIBLE);
            }
            // Yes and no close the dialog and notify the listener, while the privacy and terms
            // buttons open content pages and leave the dialog open.
            yesButton.setOnClickListener(v -> handlePositiveClick(dialog, clickListener, v));
            noButton.setOnClickListener(v -> handleNegativeClick(dialog, clickListener, v));
            dataPrivacyButton.setOnClickListener(v -> openPrivacyPolicy(parent, v));
            termsOfUseButton.setOnClickListener(v -> openTermsOfUse(parent, v));

            // The title and the yes/no labels use the bold default typeface, and the two legal
            // links use sans serif.
            final Typeface mediumTypeface = Typeface.DEFAULT_BOLD;
            final Typeface regularTypeface = Typeface.SANS_SERIF;
            ThemeColorUtils.setTextViewSystemFont((TextView) layout.findViewById(WsUtilsViewIds.dialog_title), mediumTypeface);
            ThemeColorUtils.setTextViewSystemFont((TextView) layout.findViewById(WsUtilsViewIds.button_data_privacy), regularTypeface);
            ThemeColorUtils.setTextViewSystemFont((TextView) layout.findViewById(WsUtilsViewIds.button_terms_of_use), regularTypeface);
            ThemeColorUtils.setTextViewSystemFont(noButtonText, mediumTypeface);
            ThemeColorUtils.setTextViewSystemFont(yesButtonText, mediumTypeface);

            dialog.show();
        }
    }

    /**
     * Delegates with the same arguments and adds no behaviour of its own.
     */
    public static void showInformedConsentDialogOnTopOf(Activity parent, final DialogClickListener clickListener) {
        showInformedConsentDialog(parent, clickListener);
    }

    /**
     * Uses login and cancel as the button labels and passes no separate title string;
     * LoginDialogCallback handles the choice.
     */
    public static void showLoginDialog(Activity context) {
        if (!context.isFinishing()) {
            DialogUtils.createYesNoDialog(context,
                    context.getString(StringResources.login),
                    context.getString(StringResources.cancel),
                    AppUtils.getPoliteText(context, StringResources.polite_login_text, StringResources.login_text),
                    new LoginDialogCallback(context)).show();
        }
    }

    /**
     * The user's answer goes straight to the caller's ConfirmDialogListener through
     * DelegatingDialogCallback.
     */
    public static void showLogoutDialog(Activity context, ConfirmDialogListener listener) {
        if (!context.isFinishing()) {

            DialogUtils.createYesNoDialog(context,
                    context.getString(StringResources.yes),
                    context.getString(StringResources.cancel),
                    context.getString(StringResources.logout_message_title),
                    AppUtils.getPoliteText(context, StringResources.polite_logout_message_text, StringResources.logout_message_text),
                    new DelegatingDialogCallback(listener)
            ).show();
        }
    }

    /**
     * Clears the stored badge for userData, then either opens the history screen or shows an OK
     * dialog. Unlike the other methods, it does no finishing check.
     */
    public static void showNotificationDialog(AppCompatActivity activity, final String userData,
                                              final TextView notificationCounter
    ) {
        // Storage is rewritten only for a positive count. For example, a stored 3 is saved as 0
        // and the counter view is hidden, while a stored 0 leaves storage and the view untouched.
        final int badgeCounter = BadgeStorage.readBadgeCounter(activity, userData);
        if (badgeCounter > 0) {
            BadgeStorage.saveBadgeCounter(activity, userData, 0);
            resetNotificationCounter(notificationCounter);
        }
        ArrayList<Menu2> notifications = WSNotificationHistoryFragment.readNotificationHistory(activity, userData);
        // A null or empty history leads to the informational OK dialog instead of the history
        // screen.
        if (notifications != null && notifications.size() > 0) {
            WSFragmentActivity.launchNotificationHistory(activity);
        } else {
            DialogUtils.createOKDialog(activity, activity.getString(StringResources.open_notification_history_message_title),
                    activity.getString(StringResources.open_notification_history_message_text), new DismissAllDialogCallback()).show();
        }
    }

    public static void showReBrandingDialog(Activity context, MiniPlayerConnection serviceConnection) {
        if (!context.isFinishing()) {

            // The yes/no dialog appears only when the network is available; otherwise a long toast
            // reports that there is no connection. LogoutDialogCallback receives the mini player
            // connection.
            if (AppUtils.isNetworkAvailable(context)) {
                DialogUtils.createYesNoDialog(context,
                        context.getString(StringResources.yes),
                        context.getString(StringResources.cancel),
                        context.getString(StringResources.rebranding_message_title),
                        AppUtils.getPoliteText(context, StringResources.polite_rebranding_message_text, StringResources.rebranding_message_text), new LogoutDialogCallback(context, serviceConnection)
                ).show();
            } else {
                ToastUtils.showToast(context, context.getString(StringResources.no_connection), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Uses the input variant of the yes/no dialog with update-now and later labels, and touches
     * outside the dialog do not cancel it.
     */
    public static void showUpdateDialog(Activity parent) {
        if (parent != null && !parent.isFinishing()) {
            Dialog dialog = DialogUtils.createYesNoDialogWithInput(parent,
                    parent.getString(StringResources.app_update_dialog_update_now),
                    parent.getString(StringResources.app_update_dialog_later),
                    parent.getString(StringResources.app_update_dialog_title),
                    AppUtils.getPoliteText(parent, StringResources.polite_app_update_dialog_text, StringResources.app_update_dialog_text),
                    new UpdateDialogListener(parent)
            );
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
