package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ThemeColors;

/**
 * The names a speaker can take on the rename screen: each row a name with a check on the
 * selected one. Picking a row selects it and tells the listener, or reports that the name is
 * already in use (it is among the recent names of other speakers).
 */
public class NameListAdapter extends BaseAdapter {

    public interface NameSelectListener {
        void onNameSelected(int id, String name);

        /** Pages that offer every name may leave this out. */
        default void onNameExists(int id, String name) {
        }
    }

    private final Context context;
    private List<String> names = new ArrayList<>();
    private Map<String, Boolean> selectionMap = new HashMap<>();
    private List<String> recentNames = new ArrayList<>();
    private boolean hasCurrentName;
    private NameSelectListener listener;

    public NameListAdapter(Context context) {
        this.context = context;
    }

    public List<String> getNames() { return names; }

    @SuppressWarnings("unchecked")
    public void setNames(List<?> names) {
        this.names = names == null ? new ArrayList<>() : (List<String>) names;
    }

    public Map<String, Boolean> getSelectionMap() { return selectionMap; }

    public void setSelectionMap(Map<String, Boolean> map) {
        this.selectionMap = map == null ? new HashMap<>() : map;
    }

    public void setRecentNames(List<String> recent) {
        this.recentNames = recent == null ? new ArrayList<>() : recent;
    }

    public void setHasCurrentName(boolean has) { this.hasCurrentName = has; }

    public void setListener(NameSelectListener listener) { this.listener = listener; }

    // The setup pages' names for the same settings.
    public void setItems(List<?> names) { setNames(names); }

    public void setCheckedStates(Map<String, Boolean> map) { setSelectionMap(map); }

    public void setCheckedState(Map<String, Boolean> map) { setSelectionMap(map); }

    /** The speaker's own current names: shown checked. */
    public void setSelectedNames(List<String> selected) {
        if (selected != null) {
            for (String name : selected) {
                selectionMap.put(name, true);
            }
        }
    }

    public void setSelectedItems(List<String> selected) { setSelectedNames(selected); }

    public void setFilterText(String typed) { filterNames(typed); }

    public void setCurrentName(String typed) { filterNames(typed); }

    public void setItemClickListener(NameSelectListener listener) { setListener(listener); }

    public void setSelectListener(NameSelectListener listener) { setListener(listener); }

    private void selectOnly(String name) {
        for (String n : names) {
            selectionMap.put(n, n.equals(name));
        }
    }

    /** Selects the row; the listener hears the name, or that another speaker uses it. */
    public void selectPosition(int position) {
        if (position < 0 || position >= names.size()) {
            return;
        }
        String name = names.get(position);
        if (recentNames.contains(name)) {
            if (listener != null) {
                listener.onNameExists(position, name);
            }
            return;
        }
        selectOnly(name);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onNameSelected(position, name);
        }
    }

    /** Follows the typed name: the row with exactly that name is checked, none otherwise. */
    public void filterNames(String typed) {
        selectOnly(typed == null ? "" : typed.trim());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return names.size(); }

    @Override
    public Object getItem(int position) { return names.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_core_name, parent, false);
        }
        TextView text = convertView.findViewById(R.id.core_name_text);
        ImageView checked = convertView.findViewById(R.id.core_name_checked);
        String name = names.get(position);
        boolean selected = Boolean.TRUE.equals(selectionMap.get(name));
        text.setText(name);
        text.setTextColor(selected ? ThemeColors.highlightColor : ThemeColors.sectionColor);
        checked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
