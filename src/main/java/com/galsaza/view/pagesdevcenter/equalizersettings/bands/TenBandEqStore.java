/*
 * Package-private counterpart of FourBandEqStore, holding the ten-band equalizer list in one
 * lazily created instance reached through EqHelper. loadFromJson parses a JSON EQList and strips
 * empty custom names, and the getters read it. addCustom appends a name only once a list has been
 * loaded.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.bands;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class TenBandEqStore {
    private TenBandEqStore(){

    }

    private static class InstanceHolder{
        public static TenBandEqStore instance = new TenBandEqStore();
    }

    public static TenBandEqStore getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Null until the first successful parse, and both getters return null until then.
     */
    private EQList eqList = null;

    /**
     * Skips blank and duplicate names. If the list has no customs yet, a one-name list replaces
     * them.
     */
    public void addCustom(String name) {

        List<String> customs = getCustoms();
        if (customs != null) {

            if (!StringUtils2.isBlank(name)) {
                int index = customs.indexOf(name);
                if (index == -1) {
                    customs.add(name);
                }
            }
        } else if (!StringUtils2.isBlank(name)) {
            List<String> newCustomList = new ArrayList<>();
            newCustomList.add(name);

            if(null != eqList){
                eqList.setCustoms(newCustomList);
            }
        }
    }

    /**
     * Empty strings are dropped, and a null or empty input returns null rather than an empty list.
     */
    private List<String> removeEmpty(List<String> list){
        if(null != list && list.size() > 0){
            return list.stream().filter(item -> !item.isEmpty()).collect(Collectors.toList());
        }

        return null;
    }


    /**
     * A blank json returns early, and a failure inside fromJson leaves the previous list in place.
     */
    public void loadFromJson(String json){

        if(StringUtils2.isBlank(json)){
            return;
        }

        try{

            eqList = new Gson().fromJson(json, EQList.class);
            eqList.setCustoms(removeEmpty(eqList.getCustoms()));

        }catch (Exception error){

        }
    }

    public List<String> getCustoms(){

        return (null != eqList) ? eqList.getCustoms() : null;
    }

    public List<String> getPresets(){

        return (null != eqList) ? eqList.getPresets() : null;
    }
}
