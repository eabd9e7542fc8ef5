/*
 * Reads and writes the chosen playback quality as the ordinal of an EQuality constant, stored
 * under key qualityIndex in the preferences file qualityName opened with mode 0
 * (Context.MODE_PRIVATE). On first read getQuality also stores a default, so saveQuality and later
 * reads share one stored int.
 */
package com.galsaza.action.quality;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.utils.UserPhoneInfo;

import org.teleal.cling.support.playqueue.callback.model.EQuality;

public class QualityPreferences
{
    /**
     * A null context or preferences object yields FLUENCY_DEFINITION without storing anything.
     */
    public static EQuality getQuality(Context paramContext)
    {
        if (paramContext == null)
        {
            return EQuality.FLUENCY_DEFINITION;
        }
        
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("qualityName", 0);
        if (localSharedPreferences == null)
        {
            return EQuality.FLUENCY_DEFINITION;
        }
        
        // Nothing stored yet: store and return a default that depends on the phone language
        if (!localSharedPreferences.contains("qualityIndex"))
        {
            if (UserPhoneInfo.isLanguageZH())
            {
                localSharedPreferences.edit().putInt("qualityIndex", EQuality.SUPER_DEFINITION.ordinal()).commit();
                return EQuality.SUPER_DEFINITION;
            }
            localSharedPreferences.edit().putInt("qualityIndex", EQuality.HIGH_DEFINITION.ordinal()).commit();
            return EQuality.HIGH_DEFINITION;
        }
        
        // The stored int is an ordinal, so it must lie within EQuality.values(); reordering the
        // enum constants changes which quality an already stored value means.
        int index = localSharedPreferences.getInt("qualityIndex", EQuality.HIGH_DEFINITION.ordinal());
        EQuality qs = EQuality.values()[index];
        return qs;
    }
    
    public static void saveQuality(Context paramContext, EQuality paramEQuality)
    {
        if (paramContext == null)
        {
            return;
        }
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("qualityName", 0);
        if (localSharedPreferences == null)
        {
            return;
        }
        // commit() writes synchronously, so a getQuality call right after this sees the new value.
        localSharedPreferences.edit().putInt("qualityIndex", paramEQuality.ordinal()).commit();
    }
}
