/*
 * Stand-in for the AI SDK's result bean type (com.vivo.aisdk.model.IBeanResult), which no registry
 * serves: a result that writes itself as JSON.
 */
package com.vivo.aisdk.model;

public interface IBeanResult {
    String toJsonString();
}
