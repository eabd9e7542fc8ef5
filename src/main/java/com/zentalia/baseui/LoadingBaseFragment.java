package com.zentalia.baseui;

import androidx.fragment.app.Fragment;

import com.common.util.KeyboardUtils2;
import com.zentalia.view.loadingview.LoadingView;

/**
 * Fragment base that shows and hides one loading overlay built over this fragment's own view, with
 * each change posted through KeyboardUtils2.post. The short overloads default the delay to 0 and
 * the label to an empty string, which is still passed to changeLabel.
 */
public class LoadingBaseFragment extends Fragment {
    private LoadingView mClient;

    @Override
    public void onDestroyView() {
        // The overlay is dismissed and dropped before the view goes, so the next view created for
        // this fragment gets a fresh overlay built on it instead of one tied to the old tree.
        if (mClient != null) {
            mClient.dismiss();
            mClient = null;
        }
        super.onDestroyView();
    }

    public void dismissLoadingView() {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                // getView is null before onCreateView and after the view is gone; then the call
                // does nothing. The overlay stays bound to the view it was built on until that view
                // is destroyed.
                if (getView() != null) {
                    if (mClient == null) {
                        mClient = LoadingView.newBuilder(getView()).build();
                    }
                    mClient.dismiss();
                }
            }
        });
    }

    public void showLoadingView(long after, String text) {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                // As in dismissLoadingView, a call made while no view exists is dropped, not
                // queued until a view appears.
                if (getView() != null) {
                    if (mClient == null) {
                        mClient = LoadingView.newBuilder(getView()).build();
                    }
                    mClient.changeLabel(text);
                    mClient.show(after);
                }
            }
        });
    }

    public void showLoadingView() {
        showLoadingView(0, "");
    }

    public void showLoadingView(long after) {
        showLoadingView(after, "");
    }

    public void showLoadingView(String text) {
        showLoadingView(0, text);
    }
}
