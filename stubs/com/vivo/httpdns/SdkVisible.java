/*
 * Stand-in for the HTTP-DNS SDK's marker of its public API (com.vivo.httpdns.SdkVisible), which no
 * registry serves.
 */
package com.vivo.httpdns;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SdkVisible {
}
