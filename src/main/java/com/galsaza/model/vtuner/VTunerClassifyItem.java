package com.galsaza.model.vtuner;

import java.util.ArrayList;
import java.util.List;

/** A vTuner category the app builds itself: its name and entries. */
public class VTunerClassifyItem extends VTunerBaseItem {
    public String strClassifyName = "";
    public List<VTunerBaseItem> mCurrList = new ArrayList<>();
}
