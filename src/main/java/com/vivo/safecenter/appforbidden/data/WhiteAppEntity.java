/*
 * A plain holder for an app name, a package name and a list of signature MD5 strings.
 */
package com.vivo.safecenter.appforbidden.data;

import java.util.ArrayList;

public class WhiteAppEntity {

    public String appName;
    public String pkgName;
    public ArrayList<String> signMd5;

    /**
     * The arguments run signMd5, pkgName, appName, which is the reverse of the field order, so
     * check the order at each call site.
     */
    public WhiteAppEntity(ArrayList<String> signMd5, String pkgName, String appName){
        this.appName = appName;
        this.pkgName = pkgName;
        this.signMd5 = signMd5;
    }
}
