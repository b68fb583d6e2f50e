/*
 * Checks an upload's inputs, wraps the caller's UploadCallback in a RequestCallback and sends a
 * FileUploadRequest. The reply is turned into either a file uri or an error code.
 */
package app.fileupload;

import com.vivo.vcodecommon.RuleUtil;

import network.RequestCallback;

import org.json.JSONObject;

public final class FileUploader
{
    public static void upload(String moduleId, String eventId, byte[] data, String fileName, UploadCallback callback)
    {
        // If the module id, the bytes or their size is not legal, no request is sent and
        // onUploadFailed(6) runs at once on the caller's thread.
        if(RuleUtil.isLegalModuleId(moduleId) && data != null && RuleUtil.isLegalFileSize(data.length))
        {
            RequestCallback<JSONObject> requestCallback = new RequestCallback<JSONObject>()
            {
                @Override
                public final void onSuccess(JSONObject response)
                {
                    if(response == null)
                    {
                        // An empty reply is reported as error -1.
                        callback.onUploadFailed(-1);
                    }
                    else
                    {
                        // optString returns an empty string when "data" is absent, which then
                        // fails the uri check and is reported as error 1.
                        String uri = response.optString("data");
                        if(RuleUtil.isLegalFileUri(uri))
                        {
                            callback.onUploadSuccess(uri);
                        }
                        else
                        {
                            callback.onUploadFailed(1);
                        }
                    }
                }

                @Override
                public final void onFailure(int errorCode, String message)
                {
                    // Transport errors are passed on with their own error code unchanged.
                    callback.onUploadFailed(errorCode);
                }
            };
            FileUploadRequest request = new FileUploadRequest(moduleId, eventId, data, fileName, requestCallback);
            request.execute();
        }
        else
        {
            callback.onUploadFailed(6);
        }
    }
}
