package com.galsaza.view.pagesmsccontent.radionet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioTypeAdapter;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragTypeSeeall;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioCategory;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Discover tab of radio.net (FragMain shows it in R.id.content): the ways into the
 * catalogue. Top 100 and Podcasts open their lists; Genres, Topics, Cities, Countries and
 * Languages open the A-Z page of that category's values. Every page opens over the whole
 * screen (R.id.vfrag), above FragMain.
 */
public class FragRadionetMain extends FragTabRadioNetBase {
    /** Row ids, kept in RadioItem.id. */
    static final String ROW_TOP = "top";
    static final String ROW_PODCASTS = "podcasts";

    private Fragment parentFragment;
    private ListView listView;
    private RadioTypeAdapter adapter;
    private final List<RadioItem> rows = new ArrayList<>();

    /** The page this tab belongs to; it is marked as left when a list opens above it. */
    public void setParentFragment(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    static RadioItem row(String id, String title, String category) {
        RadioItem item = new RadioItem();
        item.id = id;
        item.title = title;
        item.dataType = RadioDataType.SECTION;
        item.api_systemEnglish = category;
        return item;
    }

    /** The rows in the order shown. */
    static List<RadioItem> buildRows() {
        List<RadioItem> list = new ArrayList<>();
        list.add(row(ROW_TOP, SkinUtils.getString("radionet_Top_100"), ""));
        list.add(row(ROW_PODCASTS, SkinUtils.getString("radionet_Podcasts"), RadioCategory.PODCASTS));
        list.add(row(RadioCategory.GENRE, SkinUtils.getString("radionet_Genres"), RadioCategory.GENRE));
        list.add(row(RadioCategory.TOPIC, SkinUtils.getString("radionet_Topics"), RadioCategory.TOPIC));
        list.add(row(RadioConstants.LOCATION_CATEGORY, SkinUtils.getString("radionet_Cities"), RadioConstants.LOCATION_CATEGORY));
        list.add(row(RadioCategory.COUNTRY, SkinUtils.getString("radionet_Countries"), RadioCategory.COUNTRY));
        list.add(row(RadioCategory.LANGUAGE, SkinUtils.getString("radionet_Languages"), RadioCategory.LANGUAGE));
        return list;
    }

    /** The page a row opens. */
    static Fragment pageFor(RadioItem item) {
        if (ROW_TOP.equals(item.id)) {
            FragTop100All top = new FragTop100All();
            top.setData(new ArrayList<>(), item.title, "");
            return top;
        }
        if (ROW_PODCASTS.equals(item.id)) {
            FragPodcastsAll podcasts = new FragPodcastsAll();
            podcasts.setData(new ArrayList<>(), item.title, "");
            return podcasts;
        }
        FragTypeSeeall type = new FragTypeSeeall();
        type.setSearchParams(item.api_systemEnglish, item, item.title);
        return type;
    }

    @Override
    public void initView() {
        listView = cview.findViewById(R.id.vlist);
        adapter = new RadioTypeAdapter(getActivity(), -1);
        rows.clear();
        rows.addAll(buildRows());
        adapter.setItems(rows);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= rows.size()) return;
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, pageFor(rows.get(position)), true);
                if (parentFragment != null) {
                    FragmentUtils.onFragmentShown(getActivity(), parentFragment);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radionet_discover, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }
}
