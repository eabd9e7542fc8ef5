/*
 * Base fragment for the BT transmitter pages. It holds the root view vView, which subclasses such
 * as FragBTDevicesInfo inflate once and reuse, and it takes its Resources from WAApplication when
 * constructed. Its Observer update method does nothing.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.widget;

import android.content.res.Resources;
import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import java.util.Observable;
import java.util.Observer;

/**
 * 
 * BT Transmitter 父类
 *
 */
public class FragBTTransmitterBase extends FragTabBackBase implements Observer {

	public View vView = null;
	public Resources mResources;

	/**
	 * 初始化
	 */
	public FragBTTransmitterBase() {
		mResources = WAApplication.appResources;
	}

	@Override
	public void update(Observable observable, Object data) {

	}

}
