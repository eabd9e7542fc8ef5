package com.zentalia.alexa;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vifa.home.R;
import com.zentalia.base.LPFragment;

/**
 * Base of the Alexa setup pages. A page inflates its view once into rootView and keeps it; the
 * pages follow one another in the container that holds them (R.id.rl_alexa_container in
 * AlexaActivity, or the container of whichever activity hosts the flow).
 */
public abstract class BaseAlexaFragment extends LPFragment {

    /** The page's view, kept across view re-creation. */
    protected View rootView;

    /** Shows fragment in this page's container, on the back stack when addToBackStack. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        replaceFragmentInContainer(fragment, containerId(), addToBackStack, null);
    }

    /** Goes back one page; on the first page of an AlexaActivity, ends the flow. */
    public void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (activity instanceof AlexaActivity) {
            activity.finish();
        }
    }

    /**
     * Goes back to the page that was put on the back stack under tag; without such a page, goes
     * back one page.
     */
    public void popFragmentTo(String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (tag != null && tag.equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStack(tag, 0);
                return;
            }
        }
        popFragment();
    }

    /** Ends the Alexa setup: an AlexaActivity closes; in another host this page is left. */
    public void finishAlexaFlow() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof AlexaActivity) {
            activity.finish();
        } else {
            popFragment();
        }
    }

    private int containerId() {
        View view = getView();
        if (view != null && view.getParent() instanceof View) {
            int id = ((View) view.getParent()).getId();
            if (id != View.NO_ID) {
                return id;
            }
        }
        return R.id.rl_alexa_container;
    }
}
