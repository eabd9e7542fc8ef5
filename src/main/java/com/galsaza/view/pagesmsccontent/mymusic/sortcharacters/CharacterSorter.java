package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import android.text.TextUtils;

import com.galsaza.utils.pinyin.PinyinConverter;
import com.styleables.cache.PinyinCache;

/**
 * Spells names for sorting and for the letter sections of the lists: Chinese characters become
 * their pinyin (lower case, no tones), other characters stay as they are. Spellings are kept in
 * the shared PinyinCache, so a long list is converted only once.
 */
public class CharacterSorter {
    private static final CharacterSorter instance = new CharacterSorter();

    public static CharacterSorter getInstance() {
        return instance;
    }

    /** The spelling of name; "" for an empty name. */
    public String toPinyin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String pinyin = PinyinCache.get(name);
        if (pinyin == null) {
            pinyin = PinyinConverter.toPinyin(name);
            if (pinyin == null) {
                pinyin = "";
            }
            PinyinCache.put(name, pinyin);
        }
        return pinyin;
    }

    public String getSpelling(String name) {
        return toPinyin(name);
    }

    /** The spelling to sort name by; never empty ("#" when there is nothing to spell). */
    public String getSortKey(String name) {
        String pinyin = toPinyin(name);
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin;
    }
}
