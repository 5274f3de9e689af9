package com.ralveno.sunshineuser.model;

public class ProductBean {
    //药品ID
    public String id;
    //药品名
    public String name;
    //药品描述
    public String desc;
    //药品图片
    public String imgUrl;
    //规格
    public String packageInfo;
    //厂家
    public String packageSpeci;
}
