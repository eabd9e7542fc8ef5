/*
 * Lets the user choose which main-screen items are shown. The list is loaded through
 * LocalMusicUtils into a MainItemAdapter, and each toggle flips the item's bOpen flag in the
 * adapter's list. saveSelection writes the choices back in two places: when the back button is
 * pressed, just before the activity is finished, and when the view is destroyed. The view, adapter
 * and listeners are built only on the first onCreateView; later calls return the same tree.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.localmusic.MainItemAdapter;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.local_music.MainItem;

import java.util.List;

public class ChinaMusicEditFragment extends Fragment {
    private MainItemAdapter adapter;
    private Button backButton;
    private ListView listView;
    private View rootView;
    TextView subtitleView;
    private TextView titleView;
    private View headerView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_china_music_edit, (ViewGroup) null);
            // These steps run only once, together with the inflation, so the loaded list and the
            // user's toggles survive later view recreations.
            initView();
            bindSlots();
            initUtils();
        }
        return this.rootView;
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.listView = (ListView) this.rootView.findViewById(R.id.vlist);
        this.backButton = (Button) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.subtitleView = (TextView) this.rootView.findViewById(R.id.vgroup);
        if (this.subtitleView != null) {
            this.subtitleView.setText(SkinUtils.getString("setting_Select_to_display_on_main_"));
        }
        this.adapter = new MainItemAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        List<MainItem> items = LocalMusicUtils.loadMainItems(getActivity());
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }

    public void bindSlots() {
        this.adapter.setOnToggleListener(new MainItemAdapter.OnItemToggleListener() {
            @Override
            public void onToggle(int position, List<MainItem> list) {
                // Only flips the flag in the list the adapter passes in; nothing is stored until
                // saveSelection runs.
                list.get(position).bOpen = !list.get(position).bOpen;
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishing so the choices are stored at once; onDestroyView saves
                // them again later.
                ChinaMusicEditFragment.this.saveSelection();
                ChinaMusicEditFragment.this.getActivity().finish();
            }
        });
    }

    /**
     * Returns without saving when the fragment is detached, when no adapter exists yet, or when
     * the list is empty, so an empty list never overwrites the stored choices.
     */
    private void saveSelection() {
        if (getActivity() == null) {
            return;
        }
        if (this.adapter == null) {
            return;
        }
        List<MainItem> items = this.adapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        LocalMusicUtils.saveOpenStatus(getActivity(), this.adapter.getItems());
    }

    private void updateTheme() {
        // Colour 0 is fully transparent, which lets the page background show through the header.
        this.headerView.setBackgroundColor(0);
        this.titleView.setText(SkinUtils.getString("More..."));
        this.titleView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.font_18));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveSelection();
    }
}
