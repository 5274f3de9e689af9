package com.ralveno.sunshineuser.model;

public class UpdateResult {
    //0无需更新 1可选更新 2强制更新
    public int mustUpdate;
    //更新url
    public String updateUrl;
    //下面是一个新版本或当前已为最新版本
    public String message;
}
