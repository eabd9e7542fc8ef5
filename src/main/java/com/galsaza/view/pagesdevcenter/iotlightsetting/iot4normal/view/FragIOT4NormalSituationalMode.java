/*
 * Builds the scene page in onCreateView by inflating or reusing one root view, then running
 * initView, bindSlots and initUtils in that order, since the later two use the views the first one
 * finds. The hooks scenes(), titleKey(), showHeader() and goBack() are read during those steps, so
 * an override changes the list, title, header and back action without touching the flow. The
 * selected index is shared between the click listener, which sets it, and SceneAdapter, which
 * reads it on each redraw to colour the chosen row. Each command of a tapped scene goes out
 * separately through send().
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalScene;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

/**
 * Lighting modes of an IOT4Normal light: a list of scenes, each a colour and a brightness. A tap
 * switches the light on and sends the scene's colour and brightness through the TCP client of the
 * DLNA provider for the device's uuid; the chosen row is marked. If the device, provider or client
 * is missing, nothing is sent. Subclasses show other lists (scenes()), titles (titleKey()) or
 * leave the page another way (goBack()).
 */
public class FragIOT4NormalSituationalMode extends FragTabBackBase {
    View headerView;
    TextView titleView;
    Button backButton;
    ListView listView;
    SceneAdapter adapter;
    /**
     * Taken from the application's backupDevice in initView only while still null, so a device
     * already placed on this field is kept.
     */
    DeviceItem device = null;
    /** The row last tapped, or -1. */
    int selected = -1;

    /** The scenes the list shows. */
    protected List<IOT4NormalScene> scenes() {
        return IOT4NormalScene.SITUATIONAL_MODES;
    }

    /**
     * SkinUtils key of the page title, looked up in initView; subclasses return their own key.
     */
    protected String titleKey() {
        return "iot_Lighting_Mode";
    }

    /** False hides the header, for a page shown inside another page's tabs. */
    protected boolean showHeader() {
        return true;
    }

    /** The page was added to the back stack, so back pops it. */
    protected void goBack() {
        FragmentUtils.popTop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept in cview; when the fragment's view is rebuilt,
        // the kept view is first taken off its old parent, because an Android view can have only
        // one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_iot4normal_light_setting, null);
        } else if (cview.getParent() != null) {
            ((ViewGroup) cview.getParent()).removeView(cview);
        }
        // initView must run first: bindSlots and initUtils use the views it finds.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initView() {
        if (device == null) {
            device = WAApplication.instance.backupDevice;
        }
        headerView = cview.findViewById(R.id.vheader);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        listView = cview.findViewById(R.id.list);
        titleView.setText(SkinUtils.getString(titleKey()));
        // One visibility for header, title and back button, so showHeader() returning false hides
        // the whole bar and with it the back action.
        int headerVisibility = showHeader() ? View.VISIBLE : View.GONE;
        headerView.setVisibility(headerVisibility);
        titleView.setVisibility(headerVisibility);
        backButton.setVisibility(headerVisibility);

        // A new adapter is built on each creation, yet it still marks the last tapped row, because
        // selected lives on the fragment, not on the adapter.
        adapter = new SceneAdapter(getActivity(), scenes());
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selected is set before the redraw so the previous row loses the accent colour
                // and this one gains it; the commands then go out in list order, for a scene power
                // on, then colour, then brightness, so the light is on before it is set.
                selected = position;
                adapter.notifyDataSetChanged();
                for (String command : adapter.getItem(position).commands()) {
                    send(command);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        // The page background is set only while the header is shown, so as an embedded tab the
        // page keeps the host page's background.
        if (showHeader()) {
            if (FeatureFlags.featureFlag176 && FeatureFlags.featureFlag063) {
                cview.setBackgroundDrawable(new ColorDrawable(ThemeColors.contentBackgroundColor));
            } else {
                cview.setBackgroundColor(ThemeColors.statusBarColor);
            }
        }
        // The back icon is wrapped and tinted with a colour state list built from the navigation
        // and secondary text colours, and is set only when both it and the button exist.
        Drawable back = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        back = SkinUtils.wrapDrawable(back);
        back = SkinUtils.tintDrawable(back, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        if (back != null && backButton != null) {
            backButton.setBackground(back);
        }
    }

    private void send(String command) {
        // Each command looks the provider up again by uuid; a missing device, provider or TCP
        // client drops that command without notice.
        if (device == null) {
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(command);
        }
    }

    /** One row per scene: its name, and its colour as a dot; the chosen row in the accent colour. */
    class SceneAdapter extends BaseAdapter {
        private final Context context;
        private final List<IOT4NormalScene> items;

        SceneAdapter(Context context, List<IOT4NormalScene> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IOT4NormalScene getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row view is inflated only when none is passed in, and every
            // visible field is set again on each call, so a reused row never keeps another scene's
            // name, colour or accent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frag_iot_light_setting_list_item, null);
            }
            IOT4NormalScene scene = items.get(position);
            TextView nameView = convertView.findViewById(R.id.vName);
            ImageView colorView = convertView.findViewById(R.id.vMore);
            // The shared list-item layout also holds content, switch and description views; this
            // page hides them and uses the vMore image for the colour dot.
            convertView.findViewById(R.id.vContent).setVisibility(View.GONE);
            convertView.findViewById(R.id.onOff).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_desc1).setVisibility(View.GONE);

            nameView.setText(SkinUtils.getString(scene.nameKey));
            nameView.setTextColor(position == selected ? ThemeColors.accentColor : ThemeColors.emphasisTextColor);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            int size = (int) WAApplication.appResources.getDimension(R.dimen.width_12);
            dot.setSize(size, size);
            // RRGGBB carries no alpha, so the top byte is set to full opacity: 0xFF9329 becomes
            // 0xFFFF9329; without it the alpha would be zero and the dot fully transparent.
            dot.setColor(0xFF000000 | scene.color);
            colorView.setImageDrawable(dot);
            colorView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
