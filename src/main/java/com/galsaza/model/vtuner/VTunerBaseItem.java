package com.galsaza.model.vtuner;

import java.io.Serializable;

/** One entry of a vTuner list: a folder ("Dir") or a station ("Station"). */
public class VTunerBaseItem implements Serializable {
    public String ItemType = "";
}
