/*
 * Describes one file upload for BaseRequest: the raw file bytes form the body, JsonResponseParser
 * reads the reply as a JSONObject, and the target URL comes from ConfigManager.
 */
package app.fileupload;

import com.vivo.vcodeimpl.config.ConfigManager;

import app.device.helper.JsonResponseParser;
import network.BaseRequest;
import network.RequestCallback;
import network.ResponseParser;
import network.ServerConfig;

import org.json.JSONObject;

public final class FileUploadRequest extends BaseRequest<JSONObject>
{
    private final byte[] fileData;
    private final String fileName;

    public FileUploadRequest(String moduleId, String eventId, byte[] fileData, String fileName, RequestCallback<JSONObject> callback)
    {
        super(moduleId, eventId, callback);
        this.fileData = fileData;
        this.fileName = fileName;
    }

    @Override
    protected final ResponseParser<JSONObject> createParser()
    {
        return new JsonResponseParser();
    }

    @Override
    protected final ServerConfig buildRequest()
    {
        // The file name is appended after "?fn=" as given, with no encoding here; for "a.zip" the
        // query is "?fn=a.zip".
        String url = ConfigManager.getFileUploadUrl().concat("?fn=").concat(fileName);
        ServerConfig.Builder builder = new ServerConfig.Builder();
        builder.setContentType("application/octet-stream");
        builder.setUrl(url);
        // Logging and session caching are both turned off for this request.
        builder.setLogging(false);
        builder.setCacheSessions(false);
        return builder.build();
    }

    @Override
    protected final byte[] getBody()
    {
        return this.fileData;
    }

    @Override
    protected final int getRequestType()
    {
        return 3;
    }
}
