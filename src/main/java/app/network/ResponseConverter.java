package app.network;

import org.json.JSONObject;

/**
 * Turns a server's JSON answer into the object handed to the request's caller.
 */
public interface ResponseConverter {
    Object wrapResponse(JSONObject response);
}
