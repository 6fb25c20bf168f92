package com.zendalia.stub.util;

/**
 * 公用错误代码
 * 
 */
public class ErrorCodes {

    public static int errorCodeOne = -101;

    public static int networkErrorCode = -102;

    public static int errorCodeThree = -103;

    /**
     * 评论长度和评分范围不合法
     */
    public static String commentRangeMessage = "comment text lenth must be between [5,1000], comment rate value must be between [0, 10].";

    public static String networkErrorMessage = "network error.";

    public static String parseErrorMessage = "data parse error.";

}
