/*
 * Keeps one parsed equalizer list, with its preset and custom names, in a single instance that is
 * created lazily. loadFromJson fills it from JSON and drops empty custom names, and getCustoms and
 * getPresets read it. addCustom appends a new name, but only after a load has set the list.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FourBandEqStore {
    private FourBandEqStore(){

    }

    private static class InstanceHolder{
        public static FourBandEqStore instance = new FourBandEqStore();
    }

    public static FourBandEqStore getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Null until a load parses, and both getters return null until then.
     */
    private EQList eqList = null;

    /**
     * Blank names and names already present are skipped. When there is no custom list yet, a
     * one-item list is set, but only if eqList exists.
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
     * ["A","","B"] becomes ["A","B"]. A null or empty list yields null, so an empty custom array
     * reads back as null.
     */
    private List<String> removeEmpty(List<String> list){
        if(null != list && list.size() > 0){
            return list.stream().filter(item -> !item.isEmpty()).collect(Collectors.toList());
        }

        return null;
    }


    /**
     * Blank input keeps the current list. A failure inside fromJson is swallowed before the
     * assignment, so the previous list stays.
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
