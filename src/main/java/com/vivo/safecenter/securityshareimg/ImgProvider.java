/*
 * Exposes files as content URIs through the AndroidX FileProvider, adding no behavior of its own.
 */
package com.vivo.safecenter.securityshareimg;

import androidx.core.content.FileProvider;

public class ImgProvider extends FileProvider {
}
