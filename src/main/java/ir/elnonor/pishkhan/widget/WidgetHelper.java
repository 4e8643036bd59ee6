/*
 * Builds the app's custom dialogs and toasts. showDialog fills the popup layout from string
 * resource ids, wires its buttons to a DialogButtonsClickListener and shows it, while
 * progressDialog only builds its dialog. Toasts take the action bar height, which
 * getActionBarHeight resolves from the theme once and then caches per orientation in the default
 * preferences.
 */
package ir.elnonor.pishkhan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnonor.pishkhan.R;

public class WidgetHelper {
    public static final int DEFAULT_ACTION_BAR_HEIGHT_DIP = 56;
    private static final String ACTION_BAR_HEIGHT_PORTRAIT = "ActionBarHeightPortrait";
    private static final String ACTION_BAR_HEIGHT_LAND = "ActionBarHeightLand";

    /**
     * Ids are string resources. messageId may be null to leave the description as the layout has
     * it, and the button row is hidden unless both button titles are given; the listener may be
     * null.
     */
    public static Dialog showDialog(Context context, int topMessageId, Integer messageId, Integer leftButtonTitle, Integer rightButtonTitle, boolean closeAction, final DialogButtonsClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_popup);

        ((TextView) dialog.findViewById(R.id.popup_title)).setText(topMessageId);

        if (messageId != null) {
            TextView description = dialog.findViewById(R.id.popup_description);
            description.setText(messageId);
        }

        if (rightButtonTitle != null && leftButtonTitle != null) {
            TextView leftButton = dialog.findViewById(R.id.popup_leftButton);
            leftButton.setText(leftButtonTitle);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the left or right callback runs, while the
                    // close button calls back first and dismisses afterwards.
                    dialog.dismiss();
                    if (listener != null)
                        listener.onLeftButtonClick();
                }
            });

            TextView rightButton = dialog.findViewById(R.id.popup_rightButton);
            rightButton.setText(rightButtonTitle);
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onRightButtonClick();
                }
            });
        } else
            dialog.findViewById(R.id.popup_buttonsContainer).setVisibility(View.GONE);

        // INVISIBLE keeps the close button's space in the layout, and its click listener is still
        // set below.
        if (!closeAction)
            dialog.findViewById(R.id.popup_closeButton).setVisibility(View.INVISIBLE);

        dialog.findViewById(R.id.popup_closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCloseButtonClick();
                dialog.dismiss();
            }
        });

        // Cancelling by back or outside touch only dismisses the dialog; the listener is not
        // called.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * Unlike showDialog, this returns the dialog without showing it; the caller shows and
     * dismisses it.
     */
    public static Dialog progressDialog(Context context, int messageId) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_progress);

        ((TextView) dialog.findViewById(R.id.progressDialog_message)).setText(messageId);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * The toast uses the custom toast layout, spans the screen width at the top and is as tall as
     * the action bar.
     */
    public static void showToast(Context context, String message) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.toast, null);
        TextView toastText = toastView.findViewById(R.id.toast_text);

        toastText.setText(message);
        toastText.setHeight(getActionBarHeight(context));
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int messageResourceId) {
        showToast(context, context.getString(messageResourceId));
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight;
        // The orientation comes from a resource boolean, so portrait and landscape heights are
        // cached under separate keys.
        boolean isPortrait = context.getResources().getBoolean(R.bool.app_isPortrait);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (isPortrait)
            actionBarHeight = sharedPreferences.getInt(ACTION_BAR_HEIGHT_PORTRAIT, 0);
        else
            actionBarHeight = sharedPreferences.getInt(ACTION_BAR_HEIGHT_LAND, 0);

        // Zero means no cached value, so the theme's actionBarSize is resolved and stored; if it
        // cannot be resolved, 56 dip is used without storing, so the next call tries again.
        if (actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (isPortrait)
                    editor.putInt(ACTION_BAR_HEIGHT_PORTRAIT, actionBarHeight);
                else
                    editor.putInt(ACTION_BAR_HEIGHT_LAND, actionBarHeight);
                editor.commit();
            } else
                actionBarHeight = GeneralHelper.dipToPx(context.getResources(), DEFAULT_ACTION_BAR_HEIGHT_DIP);
        }
        return actionBarHeight;
    }

}
