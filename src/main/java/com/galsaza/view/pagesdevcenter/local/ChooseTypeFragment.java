/*
 * Shows a list of feedback topic keys grouped under two headers and reports the one the user
 * picks. initView creates a fresh item list and TypeAdapter for the RecyclerView. initUtils turns
 * typeKeys into SettingItems, hands them to the adapter and applies the theme colours. bindSlots
 * wires the back button and item taps. onCreateView runs these three steps in that order on every
 * call, so the list is rebuilt each time. Tapping an entry pops this fragment and then posts a
 * TypeSelectedEvent with the entry's key on the default EventBus; headers ignore taps.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SettingItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.theme.ThemedPageStyler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class ChooseTypeFragment extends FragTabBackBase {
    private TypeAdapter adapter;
    private ImageView backButton;
    private List<SettingItem> items;
    private View rootView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private View headerView;
    private final String tag = "ChooseTypeFragment_TAG";
    /**
     * Order matters: each header key is followed by the entries shown under it, and every key is
     * also the skin string name used for the displayed text.
     */
    String[] typeKeys = {"setting_App", "setting_App_feature_request", "setting_Music_services", "setting_Device_connectivity", "setting_App_UI_improvement", "setting_App_function_improvement", "NewDeviceList_Device", "setting_Device_setup", "setting_Audio_quality_setting", "setting_Connectivity", "setting_Device_can_t_boot_up", "setting_Playback_stuttering", "setting_Playback_skipping_track", "setting_AirPlay_2", "setting_Spotify_Connect", "setting_TIDAL_Connect", "setting_Amazon_Music_Cast", "setting_WiiM_Home_Music_Integration", "setting_NAS_Playback", "setting_DLNA", "setting_Multiroom", "setting_Aux_in", "setting_Other"};

    @Override
    public void onBackKeyDown() {
        super.onBackKeyDown();
        FragmentUtils.popTop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_choose_type, (ViewGroup) null);
        }
        // Unlike the inflation, these steps run on every call; initView must come first because
        // initUtils fills the list and adapter it creates.
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    @Override
    public void initUtils() {
        // For example, "setting_App" becomes a type 1 header, while the key after it,
        // "setting_App_feature_request", becomes a type 0 entry.
        for (String str : this.typeKeys) {
            SettingItem item = new SettingItem();
            // Group headers are type 1, selectable entries type 0
            if (str.equals("setting_App") || str.equals("NewDeviceList_Device")) {
                item.setType(1);
            } else {
                item.setType(0);
            }
            item.setKey(str);
            this.items.add(item);
        }
        // The adapter copies the items into its own list, so later changes to this.items are not
        // seen until replaceItems runs again.
        this.adapter.replaceItems(this.items);
        this.adapter.notifyDataSetChanged();
        // Inside FeedbackActivity the root's visibility is left as the layout and the host set it.
        if (!(getActivity() instanceof FeedbackActivity)) {
            ViewUtils.setViewVisible(this.rootView, true);
        }
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
        if (this.headerView != null) {
            if (FeatureFlags.featureFlag176) {
                this.headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                this.headerView.setBackgroundColor(ThemeColors.listItemColor);
            }
        }
        if (this.titleView != null) {
            if (FeatureFlags.featureFlag176) {
                this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
            } else {
                this.titleView.setTextColor(ThemeColors.navigationColor);
            }
        }
        // The back arrow is wrapped so a tint can be applied, then tinted with a state list built
        // from two theme colours; if either helper returns null, the layout's image stays.
        Drawable drawable = SkinUtils.wrapForTint(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList tintList = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (tintList != null && drawable != null) {
            Drawable drawable2 = SkinUtils.tintDrawable(drawable, tintList);
            this.backButton.setImageDrawable(drawable2);
        }
    }

    @Override
    public void initView() {
        this.items = new ArrayList<>();
        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.titleView.setText(SkinUtils.getString("setting_Choose_type"));
        // This colour can be replaced in initUtils, which picks the title colour according to the
        // feature flag.
        this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.vback);
        this.adapter = new TypeAdapter(getActivity());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
        ThemedPageStyler themeStyler = new ThemedPageStyler();
        themeStyler.initPageView(this.rootView);
    }

    @Override
    public void bindSlots() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(ChooseTypeFragment.this.getActivity());
            }
        });
        this.adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClicked(SettingItem item) {
                // Only type 0 entries react. The pop is requested first, and the event carrying
                // the key is posted afterwards.
                if (item.getType() == 0) {
                    if (ChooseTypeFragment.this.getActivity() != null) {
                        FragmentUtils.popTop(ChooseTypeFragment.this.getActivity());
                    }
                    EventBus.getDefault().post(new TypeSelectedEvent(item.getKey()));
                }
            }
        });
    }

    /**
     * Carries the chosen key, for example "setting_Multiroom". As an inner class, each instance
     * also holds a reference to this fragment.
     */
    class TypeSelectedEvent {
        private String typeKey = "";

        public TypeSelectedEvent(String type) {
            this.typeKey = type;
        }

        public String getTypeKey() {
            return this.typeKey;
        }
    }

    class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<SettingItem> items = new ArrayList<>();
        OnItemClickListener2 listener;

        public TypeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Clears and then copies, so passing the adapter's own list would leave it empty.
         */
        private void replaceItems(List<SettingItem> data) {
            this.items.clear();
            this.items.addAll(data);
        }

        public void setListener(OnItemClickListener2 l) {
            this.listener = l;
        }

        @Override
        public int getItemCount() {
            return this.items.isEmpty() ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TypeViewHolder vh = (TypeViewHolder) holder;
            final SettingItem item = this.items.get(position);
            // Headers get the smaller width_12 text size and a background of the secondary text
            // colour at 40% alpha. Entries get width_14 and a transparent background, which has to
            // be set explicitly because a recycled holder may last have shown a header.
            if (item.getType() == 1) {
                vh.textView.setTextSize(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12));
                vh.textView.setBackgroundColor(SkinUtils.applyAlpha(0.4f, ThemeColors.secondaryTextColor));
            } else {
                vh.textView.setTextSize(0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_14));
                vh.textView.setBackgroundColor(0);
            }
            // A new listener is attached on each bind so that it captures the item now at this
            // position.
            vh.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    OnItemClickListener2 onItemClickListener2 = TypeAdapter.this.listener;
                    if (onItemClickListener2 != null) {
                        onItemClickListener2.onItemClicked(item);
                    }
                }
            });
            vh.textView.setText(SkinUtils.getString(item.getKey()));
            vh.textView.setTextColor(ThemeColors.sectionColor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout_ attributes on the row's root are not
            // applied from the RecyclerView.
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_choosetype, null);
            TypeViewHolder vh = new TypeViewHolder(view);
            return vh;
        }
    }

    /**
     * Receives the SettingItem behind any tapped row, header or entry; the fragment's listener
     * filters by type.
     */
    public interface OnItemClickListener2 {
        void onItemClicked(SettingItem settingItem);
    }

    /**
     * Static, so holders keep no reference to the fragment; each one caches its row's title view.
     */
    private static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
