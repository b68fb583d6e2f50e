/*
 * Carries out each online operation as a POST request. The URL is the base from
 * Utils.getIrBase(1018) plus a path and a query string made of "?", the shared parameters from
 * HttpParamsUtils, the operation's id field and the request's requestId. The call is enqueued on
 * AIHttpClient with a ConvertCallback that wraps a BaseStringConverter and the Request, so the
 * converted result or error reaches the request's own callback. Every method first checks
 * connectivity; when offline it reports 302 through request.onError and returns without any
 * network call. Inputs come from data slot 0: a Map with "resId" for most operations, and a String
 * for getJdUrls.
 */
package com.vivo.aisdk.online;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.converter.BaseStringConverter;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;

public class AiRequestHandler implements AiRequestExecutor {

    @Override
    public void scanMedicine(Request request) throws Exception {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            request.onError(302);
            return;
        }
        // getData returns null when slot 0 is missing or is not a Map, and resId then becomes "".
        // A map without "resId" yields null, which the StringBuilder appends as "null".
        Map<String, String> param = request.getData(0, Map.class);
        String resId = param == null ? "" : param.get("resId");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        // HttpParamsUtils writes between the "?" and the operation's own fields, and each of those
        // fields begins with "&".
        HttpParamsUtils.appendHttpParams(stringBuilder);
        // With resId "r1", the query ends "&medicineCode=r1&requestId=" followed by the id. The id
        // is "null" unless setRequestId was called on the Request.
        stringBuilder.append("&medicineCode=").append(resId).append("&requestId=")
                .append(request.getRequestId());
        String url = Utils.getIrBase(1018) + "/scanner/medicine" + stringBuilder.toString();
        PostParamsRequestBuilder builder = (PostParamsRequestBuilder) AIHttpClient.post().url(url).addLogTAG("medicine");
        // getDataParseVer receives the map as read, which may be null.
        builder.enqueue(new ConvertCallback(new BaseStringConverter(3, Utils.getDataParseVer(param)), request));
    }

    @Override
    public void scanBanner(Request request) throws Exception {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            request.onError(302);
            return;
        }
        // The map is read only for the parse version; the banner query carries no resource id.
        Map<String, String> param = request.getData(0, Map.class);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        HttpParamsUtils.appendHttpParams(stringBuilder);
        stringBuilder.append("&requestId=").append(request.getRequestId());
        String url = Utils.getIrBase(1018) + "/scanner/banner" + stringBuilder.toString();
        PostParamsRequestBuilder builder = (PostParamsRequestBuilder) AIHttpClient.post().url(url).addLogTAG("banner");
        builder.enqueue(new ConvertCallback(new BaseStringConverter(3, Utils.getDataParseVer(param)), request));
    }

    @Override
    public void getJdUrls(Request request) throws Exception {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            request.onError(302);
            return;
        }
        // The id list must be a String in slot 0. Anything else gives null, which is sent as
        // "skuids=null".
        String skuIds = request.getData(0, String.class);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        HttpParamsUtils.appendHttpParams(stringBuilder);
        stringBuilder.append("&skuids=").append(skuIds).append("&requestId=")
                .append(request.getRequestId());
        String url = Utils.getIrBase(1018) + "/transUrls" + stringBuilder.toString();
        PostParamsRequestBuilder builder = (PostParamsRequestBuilder) AIHttpClient.post().url(url).addLogTAG("getJDUrl");
        // Unlike the other operations, this converter is built without a parse version.
        builder.enqueue(new ConvertCallback(new BaseStringConverter(1), request));
    }

    @Override
    public void getPicAnalysisFile(Request request) throws Exception {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            request.onError(302);
            return;
        }
        Map<String, String> param = request.getData(0, Map.class);
        // The map's "resId" value is sent under the name fileId.
        String fileId = param == null ? "" : param.get("resId");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        HttpParamsUtils.appendHttpParams(stringBuilder);
        stringBuilder.append("&fileId=").append(fileId).append("&requestId=")
                .append(request.getRequestId());
        String url = Utils.getIrBase(1018) + "/picAnalysis/file" + stringBuilder.toString();
        PostParamsRequestBuilder builder = (PostParamsRequestBuilder) AIHttpClient.post().url(url).addLogTAG("getAdRes");
        builder.enqueue(new ConvertCallback(new BaseStringConverter(2, Utils.getDataParseVer(param)), request));
    }

    @Override
    public void fetchRes(Request request) throws Exception {
        LogUtils.d("online recMedicine start");
        if (!Utils.isNetworkConnected()) {
            LogUtils.d("network unavailable!, do not upload img");
            request.onError(302);
            return;
        }
        Map<String, String> param = request.getData(0, Map.class);
        String resId = param == null ? "" : param.get("resId");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?");
        HttpParamsUtils.appendHttpParams(stringBuilder);
        // The map's "resId" is sent under its own name here.
        stringBuilder.append("&resId=").append(resId).append("&requestId=")
                .append(request.getRequestId());
        String url = Utils.getIrBase(1018) + "/getRes" + stringBuilder.toString();
        PostParamsRequestBuilder builder = (PostParamsRequestBuilder) AIHttpClient.post().url(url).addLogTAG("getRes");
        // Uses the same converter type as getJdUrls but adds the parse version from the map.
        builder.enqueue(new ConvertCallback(new BaseStringConverter(1, Utils.getDataParseVer(param)), request));
    }
}
