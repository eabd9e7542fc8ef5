package com.zentalia.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.lpmsrecyclerview.ContainerIds;
import com.zentalia.lpmsrecyclerview.LayoutIds;

/**
 * Navigation host: a fragment whose child fragment manager and ROOT_CONTAINER view FragmentHelper
 * uses for every page nested under it. The first content page is passed in through setFragment and
 * added once the activity is created; later pages are added by FragmentHelper into the same
 * container.
 */
public class RootFragment extends Fragment {
    private View rootView = null;
    private Fragment contentFragment;
    private boolean addToBackStack;

    public Fragment getFragment() {
        return contentFragment;
    }

    public void setFragment(Fragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setFragment must be called before this point; a content fragment that is already added
        // is not added again.
        if(isAdded() && contentFragment!=null && !contentFragment.isAdded()){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(ContainerIds.ROOT_CONTAINER, contentFragment);
            if (addToBackStack){
                //加入回退栈
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is cached and reused when the view is recreated; a reused tree is
        // first detached from its old parent, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.ROOT_LAYOUT, null, false);
        } else {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
}
