package com.ralveno.sunshineuser.model;

import java.util.List;

public class ProductDetailData {
    //药品ID
    public String id;
    //药品名
    public String name;
    //药品描述
    public String desc;
    //规格
    public String packageSpeci;
    //适合人群
    public String instruction;
    //注意事项
    public String stockRemark;
    //最后一项是否是人体模型
    public List<String> imgUrls;
}
