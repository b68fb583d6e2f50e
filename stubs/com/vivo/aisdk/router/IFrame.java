/*
 * Stand-in for the AI SDK's module frame (com.vivo.aisdk.router.IFrame), which no registry serves: one
 * module (nlp/, ir/, nmt/, scenesys/, awareness/) reached through RouterManager.
 */
package com.vivo.aisdk.router;

public interface IFrame {
    /** The module prefix, e.g. "scenesys/". */
    String getName();
}
