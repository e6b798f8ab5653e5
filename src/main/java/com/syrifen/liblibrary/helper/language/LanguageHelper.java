package com.syrifen.liblibrary.helper.language;

import java.util.Locale;

public class LanguageHelper {

    /**
     * 获取当前话言
     */
    public static Language getCurrentLanguage() {
        String lan = Locale.getDefault().getLanguage();
        // The language code alone is "zh" for every Chinese region, so Taiwan is told by its
        // country.
        if ("zh".equals(lan) && "TW".equals(Locale.getDefault().getCountry())) {
            lan = "zh-rTW";
        }

        // English is the default, so any language code not matched by a case below returns
        // ENGLISH.
        Language language = Language.ENGLISH;
        switch (lan) {
            case "zh-rCH":
            case "zh":
                language = Language.CHINESE;
                break;
            case "zh-rTW":
                language = Language.CHINESE_TW;
                break;
            case "en":
                language = Language.ENGLISH;
                break;
        }

        return language;
    }

}
