/*
 * Base fragment for light-control pages. It observes the shared MenuSlideManager from onCreate
 * until onDestroy. On each onCreateView it reuses one root view, then calls the initView,
 * bindSlots and initUtils hooks in that order. Subclasses supply the layout id and override the
 * hooks and update.
 */
package com.galsaza.view.pagesmsccontent.lightctrl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.model.menuslide.MenuSlideManager;

import java.util.Observable;
import java.util.Observer;

public class FragLightControllerBase extends Fragment implements  Observer{

    protected View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
    }


	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // The hooks run on every view creation, not just the first, so subclass hooks must cope
        // with being called again on the same root view.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideManager.getInstance().deleteObserver(this);

    }

    public  int getLayoutId(){return  0;};
    public void initUtils()
    {	
    	
    };
    public void bindSlots()
    {
    	
    };
    public void initView()
    {
    	
    };


    @Override
    public void update(Observable observable, Object o) {

    }
}
