package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;

import java.util.Arrays;

/**
 * The four choices at the head of a Napster genre page: new releases (0), featured posts (1),
 * popular (2) and stations (3). Each shows the picture of its first item once that has loaded
 * (setImage); a tap reports the choice.
 */
public class FavoriteResultCallback extends RhapsodyRowsAdapter<String> {

    public interface OptionClickListener {
        void onOptionClick(int index);
    }

    private static final String[] LABELS = {"napster_New_Releases", "napster_Featured", "napster_POPULAR", "napster_Stations"};
    private final String[] images = {"", "", "", ""};
    private OptionClickListener listener;

    public FavoriteResultCallback(Fragment fragment) {
        setItems(Arrays.asList(LABELS));
    }

    public void setImage(int index, String url) {
        if (index >= 0 && index < images.length) {
            images[index] = url == null ? "" : url;
            notifyDataSetChanged();
        }
    }

    public void setOptionClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionClick(position);
            }
        });
        return view;
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    protected String titleOf(String key) {
        return SkinUtils.getString(key);
    }

    @Override
    protected String subtitleOf(String key) {
        return "";
    }

    @Override
    protected String imageOf(String key) {
        return images[Arrays.asList(LABELS).indexOf(key)];
    }
}
