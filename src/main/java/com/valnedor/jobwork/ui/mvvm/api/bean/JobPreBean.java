/*
 * Bundles a grade entry chosen from OccsBean with a count and an hourly flag.
 */
package com.valnedor.jobwork.ui.mvvm.api.bean;

import java.io.Serializable;

public class JobPreBean implements Serializable {

   public OccsBean.GraPriceListBean graPriceListBean;//等级
   public  int addCount;//人数
   public  boolean isHour;//是否小时工
}
