package com.galsaza.adapter.vtuner;

import android.content.Context;

import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;

/**
 * Rows of a vTuner search: the directory rows of VTunerListAdapter, where a station's second
 * line also names its description, since search results come from anywhere in the directory.
 */
public class VTunerSearchAdapter extends VTunerListAdapter {

    public interface OnItemClickListener extends VTunerListAdapter.OnItemClickListener {
    }

    public interface OnItemMoreListener extends VTunerListAdapter.OnItemMoreListener {
    }

    public VTunerSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected String subtitleOf(VTunerBaseItem item) {
        String line = super.subtitleOf(item);
        if (item instanceof VTunerStationItem && !((VTunerStationItem) item).StationDesc.isEmpty()) {
            String desc = ((VTunerStationItem) item).StationDesc;
            return line.isEmpty() ? desc : line + " · " + desc;
        }
        return line;
    }
}
