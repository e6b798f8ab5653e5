/*
 * Serializable circle data: id, name, centre longitude and latitude, and a radius.
 */
package com.syrifen.gdmap.bean;

import java.io.Serializable;

/**
 * 覆盖物
 */
public class CircleBusinessBean implements Serializable {

    public String id;
    public String name;
    public double longitude;
    public double latitude;
    public double radius;
}
