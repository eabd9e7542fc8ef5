/*
 * Light-controller fragment that passes every lifecycle step, slot binding and observer update
 * straight to FragLightControllerBase. The only behaviour it adds is in initUtils, which calls
 * updateTheme after the base setup. updateTheme has an empty body here, so that call changes
 * nothing on screen.
 */
package com.galsaza.view.pagesmsccontent.lightctrl.jabees;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsaza.view.pagesmsccontent.lightctrl.FragLightControllerBase;

import java.util.Observable;

public class FragLightJabees extends FragLightControllerBase {
    private RelativeLayout rootLayout = null;
    private Button onOffButton = null;
    private Button minButton = null;
    private Button maxButton = null;
    private TextView levelLabel = null;
    private TextView warmLabel = null;
    private TextView nightLabel = null;
    private ToggleButton powerToggle = null;

    private ImageView bulbImage = null;
    private SeekBar brightnessSeekBar = null;

    private Bitmap bulbBitmap = null;

    private boolean on = false;
    private boolean enabled = false;

    long  lastTime = 0l;
    long lastSeekTime = 0l;
    int level = 0;

    /**
     * The no-argument Handler is created during field initialisation, so it binds to the Looper of
     * the thread that constructs the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void bindSlots()
    {
        super.bindSlots();
    }

    @Override
    public void initUtils()
    {
        super.initUtils();
        // The theme step runs only after the base class has finished its own initUtils.
        updateTheme();
    }

    @Override
    public void initView()
    {
    }

    @Override
    public int getLayoutId() {
        // -1 is not a generated R.layout id, so this class names no layout resource of its own.
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    /**
     * The body is empty, so the call from initUtils has no effect.
     */
    public void updateTheme()
    {
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

}
