package com.soldaren.tools;

/**
 * MD5实现，通过JNI实现MD5加密
 */
public class MD5 {

    /**
     * 调用对应的类库文件
     *
     */
    static{
        // Runs once when the class is first used. Both native methods need this library, and
        // System.loadLibrary throws if it cannot be found.
        System.loadLibrary("NoodleMD5");
    }
    /**
     * 根据项目名和编码的URL进行MD5，生成混淆字符串
     *
     * @param apiName 项目名字
     * @param srcStr URL编码地址
     * @return 返回生成的混淆字符串
     */
    public static String encryptByMD5(String apiName, String srcStr){
    	// 防止项目名为空
        apiName = apiName == null ? "null" : apiName;
        // 防止URL为空
        srcStr = srcStr == null ? "null" : srcStr;
        return nativeEncryptByMD5(apiName, srcStr);
    }

    /**
     * 从项目名到URL的一整套MD5操作
     * 
     * @param projectName 项目名字
     * @param spUrl 对应的URL
     * @return 返回生成的混淆字符串
     */
    public static native String nativeEncryptByMD5(String projectName, String spUrl);
    
    public static native String isDingDangSignatures(String signaturesStr);
}
