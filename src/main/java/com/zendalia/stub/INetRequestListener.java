package com.zendalia.stub;

/**
 * 联网付费监听器 <br>
 * 
 */
public interface INetRequestListener {
    /**
     * 联网付费请求成功 <br>
     */
    void onSuccess();


    /**
     * 联网付费请求失败 <br>
     * 
     * @param errCode
     *            错误码
     * @param httpStatusCode
     *            http状态值
     * @param cause
     *            描述异常原因
     */
    void onFailed(int errCode, int httpStatusCode, String cause);
}
