/*
 * Wraps a GPUImage filter with a display name, an optional path and a selection flag. The name is
 * given directly or looked up from a string resource through the application, and equality
 * compares names only.
 */
package com.syravo.stylei.model.entity;

import android.text.TextUtils;

import com.syravo.stylei.StyleiApplication;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Filter {
    private String name;
    private String path;
    private boolean isSelected;
    private GPUImageFilter filter;

    public Filter(String name, GPUImageFilter filter){
        this.name = name;
        this.filter = filter;
    }

    public Filter(int resId, GPUImageFilter filter){
        this.name = StyleiApplication.getApp().getString(resId);
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public boolean getSelectedState() {
        return isSelected;
    }

    public void setSelectedState(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Null-safe through TextUtils.equals. Two Filters with different GPU filters but the same name
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Filter && TextUtils.equals(getName(), ((Filter)o).getName());
    }
}
