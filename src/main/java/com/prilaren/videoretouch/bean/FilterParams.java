/*
 * Keeps the chosen filter and its two progress values. setFilterBean always stores a copy of the
 * bean it is given, so later edits to the caller's bean do not reach these params; getFilterBean,
 * however, returns the held instance itself. reset clears the bean and zeroes both progress
 * values.
 */
package com.prilaren.videoretouch.bean;

public class FilterParams {

    public float progress;
    public float imageProgress;
    private FilterBean filterBean;

    public FilterBean getFilterBean() {
        return this.filterBean;
    }

    /**
     * Deep copy: the bean is copied through instanceCopy, and a null bean stays null.
     */
    public FilterParams copyInstance() {
        FilterParams filterParams = new FilterParams();
        filterParams.filterBean = this.filterBean != null ? this.filterBean.instanceCopy() : null;
        filterParams.progress = this.progress;
        filterParams.imageProgress = this.imageProgress;
        return filterParams;
    }

    public void reset() {
        this.setFilterBean(null);
        this.progress = 0;
        this.imageProgress = 0;
    }

    public void setFilterBean(FilterBean filterBean) {
        if (filterBean == null) {
            this.filterBean = null;
        } else {
            this.filterBean = filterBean.instanceCopy();
        }
    }

    public void updateFilterParams(FilterBean filterBean, float progress, float imageProgress) {
        this.setFilterBean(filterBean);
        this.progress = progress;
        this.imageProgress = imageProgress;
    }

    /**
     * src must not be null; its bean is copied again through setFilterBean.
     */
    public void updateFilterParams(FilterParams src) {
        this.setFilterBean(src.getFilterBean());
        this.progress = src.progress;
        this.imageProgress = src.imageProgress;
    }

}
