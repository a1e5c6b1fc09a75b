/*
 * Base activity that gives the app's screens a shared progress dialog, toast helpers and typed
 * findViewById shortcuts. Each instance owns one progress field: every show path dismisses the
 * previous dialog before creating a new one, and onPause, onStop and onDestroy dismiss whatever is
 * showing. Back presses are handed to MyActivityManager. Toasts are posted through one static
 * Handler shared by all subclasses.
 */
package cn.velnorex.mobile.install.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.install.util.MyActivityManager;

public class Container extends Activity {
    public Context mContext;
    public ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here, in onStop and in onPause keeps the dialog from staying up once the
        // screen leaves the foreground.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the outcome rests on MyActivityManager: the main
        // screen calls exit(), and every other screen calls removeActivity(this).
        if (this instanceof ActivityMain) {
            MyActivityManager.getInstance().exit();
        } else {
            MyActivityManager.getInstance().removeActivity(this);
        }

    }

    /**
     * Message-driven form of showProgress: msg.obj supplies the text and must be non-null, and
     * unlike showProgress's dialog this one cannot be cancelled.
     */
    public Handler progressHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progress != null) {
                progress.dismiss();
            }
            progress = new ProgressDialog(Container.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(msg.obj.toString());
            progress.setCancelable(false);

            progress.show();
        }
    };

    /**
     * Message-driven dismiss, sent by ProgressTimeOut after its wait.
     */
    public Handler disProgressHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progress != null) {
                progress.dismiss();
            }
        }
    };

    /**
     * Replaces any current dialog with a new spinner showing text; the user can cancel this one.
     */
    public void showProgress(String text) {
        if (progress != null) {
            progress.dismiss();
        }
        progress = new ProgressDialog(Container.this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(text);
        progress.setCancelable(true);
        progress.show();
    }

    public void disShowProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Static, so every instance shares one Handler, bound to the looper of the thread that first
     * initializes this class.
     */
    public static final Handler handler = new Handler();

    public void showErrorMsg(String error) {
        final String text = error;
        // Posting lets callers on other threads request a toast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(),
                        text,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public void showE404() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(),
                        "手机信号差或服务器维护，请稍候重试。谢谢！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Same toast as showErrorMsg, with the dismiss run in the same posted task right after it.
     */
    public void showMsgAndDisProgress(String error) {
        final String text = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(),
                        text,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                disShowProgress();
            }
        });
    }

    private class ProgressTimeOut extends Thread {
        @Override
        public void run() {
            try {
                // Waits 30 seconds (30000 ms), then asks disProgressHander to dismiss the dialog;
                // an interrupt skips the dismiss.
                sleep(30000);
                disProgressHander.sendMessage(new Message());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Cast shortcuts: a view of another type throws ClassCastException, and an id not found
     * returns null.
     */
    public TextView textView(int id) {
        return (TextView) findViewById(id);
    }

    public Button button(int id) {
        return (Button) findViewById(id);
    }

    public ImageView imageView(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText editText(int id) {
        return (EditText) findViewById(id);
    }
}
