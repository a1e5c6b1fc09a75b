/*
 * Builds every dialog through the private show method, which fills dialog_alert and wires both
 * buttons; the public methods differ only in the texts, content view and listener they pass. A
 * null button text hides that button, and the divider shows only when both buttons do. Each dialog
 * is shown at once, and only the list dialog keeps a reference to its Dialog.
 */
package cn.velnorex.mobile.carservice.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.service.R;

/**
 * The part's dialogs, all in the one layout dialog_alert: a title, a message, an optional content
 * view, and the buttons left_button (OK, passes DialogInterface.BUTTON_POSITIVE) and right_button
 * (cancel). Each button closes the dialog.
 */
public class DialogUtil {

    /** A confirm dialog: "确定" runs onOk, "取消" closes. */
    public static void showDialog(Context context, DialogInterface.OnClickListener onOk, String title, String message) {
        // The default texts "确定" and "取消" go to left_button and right_button.
        showDialog(context, onOk, title, message, "确定", "取消");
    }

    public static void showDialog(Context context, DialogInterface.OnClickListener onOk, String title, String message,
            String okText, String cancelText) {
        show(context, title, message, null, okText, onOk, cancelText);
    }

    /** A message with one "确定" button. */
    public static void showAlert(Context context, DialogInterface.OnClickListener onOk, String title, String message) {
        // A null cancel text hides right_button, leaving one button and no divider.
        show(context, title, message, null, "确定", onOk, null);
    }

    /** A view to fill in; "确定" runs onOk. */
    public static void showView(Context context, DialogInterface.OnClickListener onOk, View content, String title,
            String message) {
        // content is added into dialog_content_view; a view that already has a parent makes
        // addView throw IllegalStateException.
        show(context, title, message, content, "确定", onOk, "取消");
    }

    /** A list of items; a tap closes the dialog and passes the item's index as which. */
    public static void showDialogList(Context context, String[] items, final DialogInterface.OnClickListener onItem,
            String title, String message) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        // A null okText hides left_button, so apart from tapping an item, "取消" is the only way
        // out.
        final Dialog dialog = show(context, title, message, list, null, null, "取消");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before onItem runs, so the listener can open another
                // dialog.
                dialog.dismiss();
                // which is the tapped position: tapping the third item passes 2.
                onItem.onClick(dialog, position);
            }
        });
    }

    private static Dialog show(Context context, String title, String message, View content, String okText,
            DialogInterface.OnClickListener onOk, String cancelText) {
        Dialog dialog = new Dialog(context);
        // The window title is removed because the layout draws its own in dialog_title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        messageView.setText(message);
        // A blank message hides the message view so that no empty gap is left.
        messageView.setVisibility(StringUtil.isBlank(message) ? View.GONE : View.VISIBLE);
        if (content != null) {
            ((ViewGroup) dialog.findViewById(R.id.dialog_content_view)).addView(content);
        }
        button(dialog, R.id.left_button, okText, onOk);
        // right_button gets no listener, so cancel only dismisses.
        button(dialog, R.id.right_button, cancelText, null);
        // Example: showAlert passes okText "确定" and cancelText null, so the divider is GONE.
        dialog.findViewById(R.id.dialog_split_v).setVisibility(okText != null && cancelText != null ? View.VISIBLE : View.GONE);
        dialog.show();
        return dialog;
    }

    private static void button(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog is already closed when the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    // which is always BUTTON_POSITIVE, whichever button was tapped; only
                    // left_button is ever given a listener.
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
