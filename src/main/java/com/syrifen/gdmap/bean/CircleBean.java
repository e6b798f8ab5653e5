/*
 * Holds a drawn map Circle overlay together with the CircleBusinessBean data that goes with it.
 */
package com.syrifen.gdmap.bean;

import com.amap.api.maps.model.Circle;

/**
 * 地图圆环覆盖物
 */
public class CircleBean {

    public Circle circle;
    public CircleBusinessBean circleBusinessBean;
}
