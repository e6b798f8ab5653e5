/*
 * Collects input filters for one EditText through chained calls and applies them in one step,
 * holding the field only weakly so a pending builder does not keep it alive. Filters are kept in
 * call order, and build() replaces whatever filters the field already had.
 */
package com.syrifen.liblibrary.helper.soft;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Builder {
    private WeakReference<EditText> textWeakReference;
    private List<InputFilter> filters = new ArrayList<>();
    Builder(EditText et) {
        textWeakReference = new WeakReference<>(et);
    }

    public Builder setEnjoinSpace(){
        filters.add(SoftInputHelper.NEADSPACE);
        return this;
    }

    public Builder setOnlyLatter(){
        filters.add(SoftInputHelper.ISENGLISH);
        return this;
    }

    public Builder setOnlyNumber(){
        filters.add(SoftInputHelper.ISNUMBER);
        return this;
    }

    public Builder setNumberLatter(){
        filters.add(SoftInputHelper.NUMBER_LATTER);
        return this;
    }

    public Builder setEnjoinSpecialCharacter(){
        filters.add(SoftInputHelper.SPECIAL_CHARACTER);
        return this;
    }

    /**
     * A negative length is ignored rather than added; zero gives a filter that admits no
     * characters.
     */
    public Builder setMaxLenth(int max){
        if(max >= 0) {
            InputFilter.LengthFilter maxLen = new InputFilter.LengthFilter(max);
            filters.add(maxLen);
        }
        return this;
    }

    public void build(){
        EditText et = textWeakReference.get();
        if(et == null){
            filters.clear();
            return;
        }

        // When the field is gone or its activity is finishing, the collected filters are dropped
        // and nothing is applied.
        if(et.getContext() instanceof Activity && ((Activity) et.getContext()).isFinishing()){
            filters.clear();
            return;
        }

        InputFilter[] filterArrays = new InputFilter[filters.size()];
        filters.toArray(filterArrays);
        et.setFilters(filterArrays);
    }

}
