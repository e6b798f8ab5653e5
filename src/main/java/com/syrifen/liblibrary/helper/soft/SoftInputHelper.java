/*
 * Holds shared InputFilter instances that the soft-input Builder adds to an EditText, plus helpers
 * that show or hide the keyboard through the system InputMethodManager. Each filter returns empty
 * text to reject an inserted chunk and null to let it through unchanged; they keep no state, so
 * one instance serves every field.
 */
package com.syrifen.liblibrary.helper.soft;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoftInputHelper {


    /**
     * 输入框 不能输入空格
     */
    static final InputFilter NEADSPACE = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Rejects only an insertion that is exactly one space; a chunk such as "a b" passes
            // because the whole source is compared.
            if (TextUtils.equals(source, " ")) {
                return "";
            }
            return null;
        }
    };



    /**
     * 输入框 只能输入数字
     */
    static final InputFilter ISNUMBER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // find() looks for a match anywhere in the inserted chunk, so "a1" passes while "ab"
            // is replaced with empty text.
            Pattern ePattern = Pattern.compile("[0-9]");
            Matcher eMatcher = ePattern.matcher(source.toString());
            if (!eMatcher.find()) return "";
            return null;

        }
    };


    /**
     * 输入框 只能输入字母
     */
    static final InputFilter ISENGLISH = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ePattern = Pattern.compile("[a-zA-Z]");
            Matcher eMatcher = ePattern.matcher(source.toString());
            if (!eMatcher.find()) return "";
            return null;

        }
    };

    /**
     * 输入框 只能输入字母和数字
     */
    static final InputFilter NUMBER_LATTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Deleting text gives an empty source, which finds no match; returning empty text then
            // leaves the deletion in effect.
            Pattern ePattern = Pattern.compile("[a-zA-Z0-9]");
            Matcher eMatcher = ePattern.matcher(source.toString());
            if (!eMatcher.find()) return "";
            return null;

        }
    };

    /**
     * 输入框 不能输入特殊字符
     */
    static final InputFilter SPECIAL_CHARACTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ePattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher eMatcher = ePattern.matcher(source.toString());
            // The test is inverted here: a match rejects the chunk, so any listed ASCII or
            // full-width punctuation in it blocks the whole insertion.
            if (eMatcher.find()) return "";
            return null;

        }
    };


    /**
     * Starts a filter chain for the field; nothing changes until Builder.build() is called.
     */
    public static Builder with(EditText et){
        return new Builder(et);
    }



    /**
     * 隐藏键盘
     */
    public static void hindSoft(EditText et) {
        InputMethodManager inputManager = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check makes the call do nothing when no input method service is returned.
        if (inputManager != null) {
            inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showSoft(EditText et) {
        // Focus is requested first so the field is the view the keyboard request targets.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.findFocus();
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        }
    }

}
