/*
 * Base for fragments. Once the host activity is created, it keeps the host as mContext and the
 * root view as fragment. It then offers a spinner dialog, a centered short toast, typed lookups
 * inside the root view, and a loading/data visibility switch. Every helper depends on
 * onActivityCreated having run first, because mContext and fragment are null before that.
 */
package cn.velnorex.mobile.install.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the parts' fragments: sets mContext (the host activity) and fragment (the root view)
 * before a subclass's onActivityCreated body runs. The other parts' AbstractFragment classes
 * extend this one.
 */
public class AbstractFragment extends Fragment {
    protected Context mContext;
    protected android.view.View fragment;
    protected ProgressDialog progress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here and not in the constructor, because getActivity() is null until the fragment is
        // attached.
        mContext = getActivity();
        fragment = getView();
    }

    public void showProgress(String text) {
        // Dismisses any earlier dialog first so that only one spinner is shown; the field then
        // points to the new one.
        disShowProgress();
        progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(text);
        // The user can cancel the spinner with the back key.
        progress.setCancelable(true);
        progress.show();
    }

    public void disShowProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showErrorMsg(String error) {
        // Uses the application context, so the toast does not hold on to the host activity.
        Toast toast = Toast.makeText(mContext.getApplicationContext(), error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public TextView findTextViewById(int id) {
        // Returns null when the id is not under the root view; throws ClassCastException when the
        // view there is not a TextView.
        return (TextView) fragment.findViewById(id);
    }

    public LinearLayout findLayoutById(int id) {
        return (LinearLayout) fragment.findViewById(id);
    }

    public Button findButtonById(int id) {
        return (Button) fragment.findViewById(id);
    }

    public ImageView findImageViewById(int id) {
        return (ImageView) fragment.findViewById(id);
    }

    /** Shows the loading view (type 1), the data (2) or neither (3). */
    public void viewSwitch(android.view.View loading, android.view.View datas, int type) {
        // For example, type 1 shows loading and hides data; type 2 does the reverse; type 3 or any
        // other value hides both.
        loading.setVisibility(type == 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        datas.setVisibility(type == 2 ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
