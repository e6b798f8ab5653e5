/*
 * Order summary from getOrders; list stays a raw JsonObject that the caller unpacks by key.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class UserOrderBean  implements Serializable {

    public String timeLong;
    public  String allCost;
    public JsonObject list;

}
