/*
 * Builds app-styled AlertDialogs from inflated custom layouts and routes their button taps to
 * caller-supplied listener interfaces. Each create method inflates a layout, sets it as the
 * builder's view and creates the dialog. It then fills in texts, applies typefaces through
 * ThemeColorUtils and attaches click handlers that call small static dispatch methods. Dispatchers
 * only hand the dialog to the listener and never dismiss it, so the listener decides when to
 * close; only the close rows of the chat-settings and message dialogs dismiss directly. Every
 * dialog is returned created but not shown, so the caller must call show(); no state is shared
 * between calls.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixlelio.gntutils.location.LocationHelper;

import messaging.BadgeStorage;

public final class DialogUtils {
    private static final String TAG = "com.ixlelio.gntutils.y0";

    /**
     * Single-button message dialog built from ok_dialog. It returns null when the activity is null
     * or finishing, so callers must null-check the result before calling show().
     */
    public static AlertDialog createOKDialog(final Activity activity, String message, final ConfirmDialogListener listener) {

        if (activity == null || activity.isFinishing()) return null;

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.ok_dialog, null);

        // The cast requires the view with this id to be a RelativeLayout, or it throws
        // ClassCastException. The click handler goes on this whole row, so a tap anywhere in it
        // counts, not only a tap on the label.
        View okLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_ok_layout));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Set the inflated layout view object to the AlertDialog Builder.
        alertDialogBuilder.setView(customView);

        // The dialog is created before the handlers are wired because the lambdas capture this
        // final instance and pass it to the listener.
        final AlertDialog dialog = alertDialogBuilder.create();

        TextView okButton = customView.findViewById(ViewIds.button_ok);

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        // The OK label always comes from string resources, whereas the yes/no builders take their
        // labels from the caller.
        okButton.setText(activity.getString(StringResources.ok));

        // listener must be non-null, since dispatchOKConfirm calls it unconditionally on tap; the
        // dialog stays open unless the listener dismisses it.
        okLayout.setOnClickListener(v -> dispatchOKConfirm(listener, dialog, v));

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(okButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Untitled two-button confirmation. There is no guard on activity here, so a null activity
     * throws NullPointerException at getLayoutInflater.
     */
    public static AlertDialog createYesNoDialog(Activity activity, String button_yes, String button_no, String message, final ConfirmDialogListener listener) {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.yes_no_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        // Both button rows must be RelativeLayouts in yes_no_dialog; every yes/no builder below
        // relies on the same ids.
        View yesLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_yes_layout));
        View noLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_no_layout));

        TextView yesButton = customView.findViewById(ViewIds.button_yes);
        TextView noButton = customView.findViewById(ViewIds.button_no);

        yesButton.setText(button_yes);
        noButton.setText(button_no);

        // The yes row ends in onPositiveClick and the no row in onNegativeClick, each receiving
        // this same dialog.
        yesLayout.setOnClickListener(v -> dispatchYesNoConfirm(listener, dialog, v));
        noLayout.setOnClickListener(v -> dispatchYesNoNegative(listener, dialog, v));

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(noButton, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(yesButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Same layout and wiring as createYesNoDialog, but it goes through the dispatchYesNoInput
     * methods, which call the same listener methods, so a tap yields identical callbacks. No other
     * view is looked up in the layout.
     */
    public static AlertDialog createYesNoDialogWithInput(Activity activity, String button_yes, String button_no, String message, final ConfirmDialogListener listener) {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.yes_no_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View yesLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_yes_layout));
        View noLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_no_layout));

        TextView yesButton = customView.findViewById(ViewIds.button_yes);
        TextView noButton = customView.findViewById(ViewIds.button_no);

        yesButton.setText(button_yes);
        noButton.setText(button_no);

        yesLayout.setOnClickListener(v -> dispatchYesNoInputPositive(listener, dialog, v));
        noLayout.setOnClickListener(v -> dispatchYesNoInputNegative(listener, dialog, v));

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(yesButton, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(noButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Titled OK dialog. title must be non-null because isEmpty is called on it directly; an empty
     * title leaves dialog_title at whatever visibility the layout declares. A null or empty
     * message leaves dialog_text with its layout text, and activity is not guarded.
     */
    public static AlertDialog createOKDialog(final Activity activity, String title, String message, final ConfirmDialogListener listener) {

        final View customView=activity.getLayoutInflater().inflate(R.layout.ok_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(customView);
        final AlertDialog dialog=alertDialogBuilder.create();
        TextView okButton = customView.findViewById(ViewIds.button_ok);
        if (!title.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_title)).setText(title);
            customView.findViewById(ViewIds.dialog_title).setVisibility(View.VISIBLE);
        }

        // The message is parsed as HTML, so tags such as <b> render as styling, and a literal < or
        // & must be escaped to appear as written.
        if (message != null && !message.isEmpty())
            ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(Html.fromHtml(message));

        okButton.setText(activity.getString(StringResources.ok));

        // Here the listener is optional: with null, the OK button gets no click handler, so
        // tapping it does nothing in this code. Unlike the other builders, the handler sits on the
        // label TextView, not on the surrounding row.
        if (listener!=null) okButton.setOnClickListener(v -> dispatchOKConfirm(listener, dialog, v));

        // The title font is set even when the title stays hidden, so the view is styled
        // consistently whatever its visibility.
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_title)), Typeface.DEFAULT_BOLD);
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(okButton, Typeface.SANS_SERIF);

        return dialog;

    }

    /**
     * Titled yes/no dialog; title and message must both be non-null. An empty message hides the
     * text view instead of showing a blank line.
     */
    public static AlertDialog createYesNoDialog(Activity activity, String button_yes, String button_no, String title, String message, final ConfirmDialogListener listener) {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.yes_no_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View yesLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_yes_layout));
        View noLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_no_layout));

        TextView yesButton = customView.findViewById(ViewIds.button_yes);
        TextView noButton = customView.findViewById(ViewIds.button_no);

        yesButton.setText(button_yes);
        noButton.setText(button_no);

        if (!title.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_title)).setText(title);
            customView.findViewById(ViewIds.dialog_title).setVisibility(View.VISIBLE);
        }

        // GONE removes the view from layout, so the buttons sit directly under the title. For
        // example, a message of "" makes dialog_text GONE, while "Leave chat?" sets the text and
        // makes it VISIBLE.
        if (!message.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);
            customView.findViewById(ViewIds.dialog_text).setVisibility(View.VISIBLE);
        } else
            customView.findViewById(ViewIds.dialog_text).setVisibility(View.GONE);

        // This variant ends in dispatchYesNoPositive rather than dispatchYesNoConfirm; both call
        // onPositiveClick.
        yesLayout.setOnClickListener(v -> dispatchYesNoPositive(listener, dialog, v));
        noLayout.setOnClickListener(v -> dispatchYesNoNegative(listener, dialog, v));

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_title)), Typeface.DEFAULT_BOLD);
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(noButton, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(yesButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Titled variant of createYesNoDialogWithInput; title must be non-null. The message is set
     * unconditionally and its visibility is never changed, so an empty message leaves an empty
     * text view in place.
     */
    public static AlertDialog createYesNoDialogWithInput(Activity activity, String button_yes, String button_no, String title, String message, final ConfirmDialogListener listener) {
        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.yes_no_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View yesLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_yes_layout));
        View noLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_no_layout));

        TextView yesButton = customView.findViewById(ViewIds.button_yes);
        TextView noButton = customView.findViewById(ViewIds.button_no);

        yesButton.setText(button_yes);
        noButton.setText(button_no);

        if (!title.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_title)).setText(title);
            customView.findViewById(ViewIds.dialog_title).setVisibility(View.VISIBLE);
        }

        yesLayout.setOnClickListener(v -> dispatchYesNoInputPositive(listener, dialog, v));
        noLayout.setOnClickListener(v -> dispatchYesNoInputNegative(listener, dialog, v));

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_title)), Typeface.DEFAULT_BOLD);
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(yesButton, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(noButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Forwards the no tap of both input-named dialogs to onNegativeClick and does nothing else.
     */
    static void dispatchYesNoInputNegative(ConfirmDialogListener listener, AlertDialog dialog, View view) {
        listener.onNegativeClick(dialog);
    }

    /**
     * Negative path of createDeleteDialog. It calls the same onNegativeClick as the other no
     * buttons, so a listener shared across dialogs can tell them apart only by the dialog
     * argument.
     */
    static void dispatchDeleteNegative(ConfirmDialogListener listener, AlertDialog dialog, View view) {
        listener.onNegativeClick(dialog);
    }

    /**
     * Routes the second option row to onOption2Click; the listener must be non-null.
     */
    static void dispatchOption2Click(MenuItemOptionListener listener, AlertDialog dialog, View view) {
        listener.onOption2Click(dialog);
    }

    /**
     * Two-choice dialog from dialog_2options, taking a MenuItemOptionListener instead of a
     * ConfirmDialogListener. Option 1 maps to onOption1Click and option 2 to onOption2Click. title
     * and message must be non-null, and an empty message collapses the text view as in the titled
     * yes/no dialog.
     */
    public static AlertDialog create2OptionsDialog(Activity activity, String button_option1, String button_option2, String title, String message, final MenuItemOptionListener listener) {

        LayoutInflater inflater = activity.getLayoutInflater();

        final View customView = inflater.inflate(R.layout.dialog_2options, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View option1Layout = ((RelativeLayout) customView.findViewById(ViewIds.button_option1_layout));
        View option2Layout = ((RelativeLayout) customView.findViewById(ViewIds.button_option2_layout));

        TextView option1Button = customView.findViewById(ViewIds.button_option1);
        TextView option2Button = customView.findViewById(ViewIds.button_option2);

        option1Button.setText(button_option1);
        option2Button.setText(button_option2);

        if (!title.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_title)).setText(title);
            customView.findViewById(ViewIds.dialog_title).setVisibility(View.VISIBLE);
        }

        if (!message.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);
            customView.findViewById(ViewIds.dialog_text).setVisibility(View.VISIBLE);
        } else
            customView.findViewById(ViewIds.dialog_text).setVisibility(View.GONE);

        option1Layout.setOnClickListener(v -> dispatchOption1Click(listener, dialog, v));
        option2Layout.setOnClickListener(v -> dispatchOption2Click(listener, dialog, v));

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_title)), Typeface.DEFAULT_BOLD);
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(option1Button, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(option2Button, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Routes the first option row to onOption1Click.
     */
    static void dispatchOption1Click(MenuItemOptionListener listener, AlertDialog dialog, View view) { listener.onOption1Click(dialog);
    }

    /**
     * Chat action sheet whose rows appear according to the flags. userID keys the unread badge
     * counter read from BadgeStorage, and listener callbacks are reachable only from rows that are
     * shown.
     */
    public static AlertDialog createChatSettingsDialog(Activity activity, boolean show_delete, boolean show_history_clear, boolean show_invite, boolean show_history, String userID, final ItemActionListener listener) {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.chat_settings_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View historyLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_history_layout));
        View badgeLayout = ((RelativeLayout) customView.findViewById(ViewIds.badge_container));
        // The badge text is looked up inside badge_layout within the history row, so that row must
        // contain badge_layout or the chained findViewById throws. If badge_notification itself is
        // missing, the badge container keeps its layout visibility.
        TextView badgeNotification = ((TextView) ((RelativeLayout) historyLayout.findViewById(ViewIds.badge_layout)).findViewById(ViewIds.badge_notification));
        if (badgeNotification != null) {
            // The counter is read once when the dialog is built, so it is not updated while the
            // dialog is open. A count of 3 shows the badge with "3"; a count of 0 hides the whole
            // container with GONE.
            int nrMessages = BadgeStorage.readBadgeCounter(activity, userID);
            if (nrMessages == 0) badgeLayout.setVisibility(View.GONE);
            else {
                badgeLayout.setVisibility(View.VISIBLE);
                badgeNotification.setText(String.valueOf(nrMessages));
            }
        }

        View inviteLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_invite_layout));
        View deleteLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_delete_layout));
        View closeLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_close_layout));

        // A click handler is attached only when the row is shown, so a hidden row has no handler.
        if (show_history) {
            historyLayout.setOnClickListener(v -> dispatchShowHistory(listener, dialog, v));
            historyLayout.setVisibility(View.VISIBLE);
        } else historyLayout.setVisibility(View.GONE);

        if (show_invite) {
            inviteLayout.setOnClickListener(v -> dispatchInvite(listener, dialog, v));
            inviteLayout.setVisibility(View.VISIBLE);
        } else inviteLayout.setVisibility(View.GONE);

        // One row serves both clearing history and deleting. It is hidden only when both flags are
        // false; if either is true it keeps its layout visibility and calls onDelete. For example,
        // show_delete=false with show_history_clear=true still calls onDelete, so the listener
        // must know which action it is handling.
        if (!show_history_clear && !show_delete) deleteLayout.setVisibility(View.GONE);
        else deleteLayout.setOnClickListener(v -> dispatchChatDelete(listener, dialog, v));
        // The close row is always wired and dismisses directly, so the listener receives no
        // callback for it.
        closeLayout.setOnClickListener(v -> dismissChatSettings(dialog, v));

        return dialog;
    }

    /**
     * Delete and clear-history taps both arrive here and go to onDelete.
     */
    static void dispatchChatDelete(ItemActionListener listener, AlertDialog dialog, View v) {
        listener.onDelete(dialog);
    }

    /**
     * Closes the chat sheet without notifying any listener.
     */
    static void dismissChatSettings(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    static void dispatchShowHistory(ItemActionListener listener, AlertDialog dialog, View v) { listener.onShowHistory(dialog); }

    static void dispatchInvite(ItemActionListener listener, AlertDialog dialog, View v) { listener.onInvite(dialog); }

    /**
     * Delete confirmation built on yes_no_dialog, with the yes label coloured red_error_color;
     * ResourcesCompat resolves the colour with no theme. title must be non-null, and the message
     * is set unconditionally.
     */
    public static AlertDialog createDeleteDialog(Activity activity, String button_yes, String button_no, String title, String message, final ConfirmDialogListener listener) {

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.yes_no_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View yesLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_yes_layout));
        View noLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_no_layout));

        TextView yesButton = customView.findViewById(ViewIds.button_yes);
        yesButton.setTextColor(ResourcesCompat.getColor(activity.getResources(), ColorRes.red_error_color, null));
        TextView noButton = customView.findViewById(ViewIds.button_no);

        if (!title.isEmpty()) {
            ((TextView) customView.findViewById(ViewIds.dialog_title)).setText(title);
            customView.findViewById(ViewIds.dialog_title).setVisibility(View.VISIBLE);
        }

        yesButton.setText(button_yes);
        noButton.setText(button_no);

        yesLayout.setOnClickListener(v -> dispatchDeletePositive(listener, dialog, v));
        noLayout.setOnClickListener(v -> dispatchDeleteNegative(listener, dialog, v));

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_title)), Typeface.DEFAULT_BOLD);
        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(noButton, Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(yesButton, Typeface.SANS_SERIF);

        return dialog;
    }


    /**
     * err is a status code of the kind GoogleApiAvailability reports, and the final null means no
     * cancel listener is attached, so backing out of this dialog produces no callback here.
     */
    public static Dialog createErrorDialog(Activity activity, int err) {
        GoogleApiAvailability gpa = GoogleApiAvailability.getInstance();
        // Play services hands this request code back to the activity's onActivityResult when the
        // user acts on the resolution, so callers must match this value. Returns null when the
        // error code is not user-resolvable.
        return gpa.getErrorDialog(activity, err, LocationHelper.GOOGLE_API_REQUEST_RESOLVE_ERROR, null);
    }

    /**
     * Positive path of createDeleteDialog, ending in onPositiveClick.
     */
    static void dispatchDeletePositive(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onPositiveClick(dialog); }


    /**
     * Positive path of the titled createYesNoDialog.
     */
    static void dispatchYesNoPositive(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onPositiveClick(dialog); }

    /**
     * Positive path of the untitled createYesNoDialog; same callback as dispatchYesNoPositive.
     */
    static void dispatchYesNoConfirm(ConfirmDialogListener listener, AlertDialog dialog, View view) {
        listener.onPositiveClick(dialog);
    }

    /**
     * Negative path of both createYesNoDialog overloads.
     */
    static void dispatchYesNoNegative(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onNegativeClick(dialog); }

    /**
     * Positive path of both createYesNoDialogWithInput overloads.
     */
    static void dispatchYesNoInputPositive(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onPositiveClick(dialog); }


    /**
     * Shared by both createOKDialog overloads; the OK tap counts as a positive click.
     */
    static void dispatchOKConfirm(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onPositiveClick(dialog); }

    /**
     * Success dialog that follows the same flow as the untitled createOKDialog but uses the
     * success_dialog layout and its own dispatcher. It returns null for a null or finishing
     * activity.
     */
    public static AlertDialog createSuccessDialog(final Activity activity, String message, final ConfirmDialogListener listener) {

        if (activity == null || activity.isFinishing()) return null;

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.success_dialog, null);

        // success_dialog must provide a RelativeLayout with the button_ok_layout id, just as
        // ok_dialog does.
        View okLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_ok_layout));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Set the inflated layout view object to the AlertDialog Builder.
        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        TextView okButton = customView.findViewById(ViewIds.button_ok);

        ((TextView) customView.findViewById(ViewIds.dialog_text)).setText(message);

        okButton.setText(activity.getString(StringResources.ok));

        okLayout.setOnClickListener(v -> dispatchSuccessPositive(listener, dialog, v));

        ThemeColorUtils.setTextViewSystemFont(((TextView) customView.findViewById(ViewIds.dialog_text)), Typeface.SANS_SERIF);
        ThemeColorUtils.setTextViewSystemFont(okButton, Typeface.SANS_SERIF);

        return dialog;
    }

    /**
     * Forwards the success OK tap to onPositiveClick; the dialog stays open unless the listener
     * dismisses it.
     */
    static void dispatchSuccessPositive(ConfirmDialogListener listener, AlertDialog dialog, View view) { listener.onPositiveClick(dialog); }

    /**
     * Message action sheet. The hide and delete rows are shown and wired only when disable_hide
     * and disable_delete are true, while the flag row is shown only when disable_flag is false;
     * share and close are always present. For example, (false, true, false) shows hide, flag and
     * share and hides delete.
     */
    public static AlertDialog createMessageDialog(Activity activity, boolean disable_flag, boolean disable_hide, boolean disable_delete, final ContentActionListener listener) {
        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.message_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(customView);

        final AlertDialog dialog = alertDialogBuilder.create();

        View flagLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_flag_layout));
        View deleteLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_delete_layout));
        View shareLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_share_layout));
        View hideLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_hide_layout));
        View closeLayout = ((RelativeLayout) customView.findViewById(ViewIds.button_close_layout));

        if (disable_hide) {
            // Icons are tinted LightBlack only for rows that stay visible, so hidden rows skip the
            // tinting.
            ThemeColorUtils.setIconColor(((ImageView) customView.findViewById(ViewIds.icon_hide)), R.drawable.ic_highlight_off_white_24dp, activity.getResources().getColor(ColorRes.LightBlack));
            hideLayout.setOnClickListener(v -> dispatchHide(listener, dialog, v));
        } else
            hideLayout.setVisibility(View.GONE);

        if (disable_delete) {
            ThemeColorUtils.setIconColor(((ImageView) customView.findViewById(ViewIds.icon_delete)), R.drawable.icon_delete, activity.getResources().getColor(ColorRes.LightBlack));
            deleteLayout.setOnClickListener(v -> dispatchDelete(listener, dialog, v));
        } else
            deleteLayout.setVisibility(View.GONE);

        if (!disable_flag) {
            // The flag icon goes through the setIconColor overload that also receives the
            // activity.
            ThemeColorUtils.setIconColor(activity, ((ImageView) customView.findViewById(ViewIds.icon_flag)), R.drawable.ic_icon_notification_flag, activity.getResources().getColor(ColorRes.LightBlack));
            flagLayout.setOnClickListener(v -> dispatchFlag(listener, dialog, v));
        } else
            flagLayout.setVisibility(View.GONE);

        // Share is unconditional, so every message sheet offers onShare.
        ThemeColorUtils.setIconColor(((ImageView) customView.findViewById(ViewIds.icon_share)), R.drawable.icon_share, activity.getResources().getColor(ColorRes.LightBlack));
        shareLayout.setOnClickListener(v -> dispatchShare(listener, dialog, v));
        // The close row dismisses directly, bypassing the ContentActionListener.
        closeLayout.setOnClickListener(v -> dismissMessageDialog(dialog, v));

        return dialog;
    }

    /**
     * Closes the message sheet with no listener callback.
     */
    static void dismissMessageDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    /**
     * Routes the share row to onShare; the listener must be non-null.
     */
    static void dispatchShare(ContentActionListener listener, AlertDialog dialog, View v) { listener.onShare(dialog); }

    /**
     * Reached only when disable_hide was true at creation.
     */
    static void dispatchHide(ContentActionListener listener, AlertDialog dialog, View v) { listener.onHide(dialog); }

    /**
     * Reached only when disable_flag was false at creation.
     */
    static void dispatchFlag(ContentActionListener listener, AlertDialog dialog, View v) { listener.onFlag(dialog); }

    /**
     * Reached only when disable_delete was true at creation.
     */
    static void dispatchDelete(ContentActionListener listener, AlertDialog dialog, View view) { listener.onDelete(dialog); }
}
