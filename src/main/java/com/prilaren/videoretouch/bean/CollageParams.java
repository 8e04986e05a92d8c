/*
 * Holds the filter settings for a collage. emptyInstance() hands out one shared empty instance.
 * copyInstance builds a new holder around a deep copy of the FilterParams, while the one-argument
 * constructor keeps the given FilterParams by reference.
 */
package com.prilaren.videoretouch.bean;

public class CollageParams {
    // 公用的Empty对象，不应调用reset方法，其他对象保存copy的
    private static final CollageParams EMPTY_INSTANCE = new CollageParams();

    public final FilterParams filterParams;//滤镜相关参数

    public CollageParams() {
        this.filterParams = new FilterParams();
    }

    public CollageParams(FilterParams filterParams) {
        this.filterParams = filterParams;
    }

    public static CollageParams emptyInstance() {
        return EMPTY_INSTANCE;
    }

    public CollageParams copyInstance() {
        return new CollageParams(this.filterParams.copyInstance());
    }

    public void reset() {
        this.filterParams.reset();
    }

}
