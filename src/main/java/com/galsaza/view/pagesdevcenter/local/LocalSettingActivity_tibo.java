/*
 * Shows a simpler settings list whose rows are the entries of the skin string array list_setting.
 * The adapter from createAdapter reads settingNames directly and restyles each row on every bind.
 * Clicks are handled by position: row 0 replaces R.id.vcontent with LogoFragment, row 1 with
 * FragQualityChooser, and other rows do nothing. onCreate registers the activity with
 * ActivityStack, and the back button finishes it through ActivityStack too; as an Observer it
 * reacts only to SkinChangeEvent, by calling refreshSettings.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.skin.PairingTypes;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.ActivityStack;
import com.galsaza.utils.ViewGroupSkinUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class LocalSettingActivity_tibo extends FragmentActivity implements Observer{
    private ListView listView;
    private BaseAdapter adapter;
    private  String[] settingNames;
    private RelativeLayout headerLayout;
    TextView titleText;
    private ImageView backImage = null;

    List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

    private BaseAdapter createAdapter() {
        return new BaseAdapter()
        {

            @Override
            public int getCount() {
                // settingNames must be loaded before the adapter is attached. initViews does both,
                // in that order.
                return settingNames.length;
            }

            @Override
            public Object getItem(int arg0) {
                // getItem returns the position, not the setting name.
                return arg0;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup arg2) {
                TextView textView;

                if (convertView == null)
                {
                    // A recycled convertView skips inflation, but no holder is kept, so the text
                    // view is looked up by id on every call.
                    LayoutInflater inflater = LayoutInflater.from(LocalSettingActivity_tibo.this);
                    convertView = inflater.inflate(R.layout.item_setting_layout, null);
                }

                textView		= (TextView                        )convertView.findViewById(R.id.item_setting_text);
                // The row text is the array entry as it stands.
                textView.setText(settingNames[position]);

                // Skins are reapplied on every bind, so a recycled row takes the current skin.
                PairingTypes.applyViewSkin(convertView);
                PairingTypes.applyTextSkin(textView);
                ViewGroupSkinUtils.applyGroupSkin((ViewGroup) convertView);

                return convertView;
            }
        };
    }

    public void bindListeners() {
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(LocalSettingActivity_tibo.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Actions are tied to positions, so reordering list_setting changes which page a
                // row opens.
                if(0 == position)
                {
                    LogoFragment frag = new LogoFragment();
                    FragmentUtils.replaceFragment(LocalSettingActivity_tibo.this, R.id.vcontent, frag, true);
                }
                else if(1 == position)
                {
                    FragQualityChooser frag = new FragQualityChooser();
                    FragmentUtils.replaceFragment(LocalSettingActivity_tibo.this, R.id.vcontent, frag, true);
                }
            }
        });
    }

    public void initViews() {

        backImage = (ImageView)findViewById(R.id.vback);

        int length;

        settingNames = SkinUtils.getStringArray("list_setting");

        headerLayout = (RelativeLayout)findViewById(R.id.vheader);

        titleText = (TextView)findViewById(R.id.vtitle);

        // Only the title is null-checked. R.id.vlist must exist in the layout, since listView is
        // used without a check.
        if(null != titleText)
        {
            titleText.setText(SkinUtils.getString("setting_Settings"));
        }

        length = settingNames.length;

        listView = (ListView)findViewById(R.id.vlist);

        for(int i = 0; i < length; i++)
        {
            HashMap<String, Object> item = new HashMap<String, Object>();

            // Each itemList entry maps "setting" to the looked-up string and "image" to the arrow
            // drawable id.
            item.put("setting", SkinUtils.getString(settingNames[i]));
            item.put("image", R.drawable.icon_local_more_n);

            itemList.add(item);
        }

        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_settings_tibo);
        initViews();
        bindListeners();
        initState();
        // The activity is pushed last, once its views and listeners are ready.
        ActivityStack.getInstance().push(this);
    }

    public void initState() {

    }

    public void refreshSettings() {

    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // Any other notification is ignored.
        if(arg1 instanceof SkinChangeEvent) {
            refreshSettings();
        }
    }
}
