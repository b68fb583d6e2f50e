/*
 * The online operations. Each takes a Request that carries its inputs and receives the result
 * through that request's callback.
 */
package com.vivo.aisdk.online;

import com.vivo.aisdk.base.request.Request;

public interface AiRequestExecutor {

    /**
     * 在线识别药品
     */
    void scanMedicine(Request request) throws Exception;

    /**
     * 在线识别banner
     */
    void scanBanner(Request request) throws Exception;

    /**
     * 在线获取jd链接
     */
    void getJdUrls(Request request) throws Exception;

    /**
     * 获取picAnalysis文件
     */
    void getPicAnalysisFile(Request request) throws Exception;

    /**
     * 拉取资源内容
     */
    void fetchRes(Request request) throws Exception;
}
