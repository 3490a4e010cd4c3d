/*
 * Gson model of an app update notice: intro and download URLs, a version string, new feature text
 * and a force_update flag.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("intro_url")
    public String intro_url;

    @SerializedName("force_update")
    public boolean force_update;

    @SerializedName("app_version")
    public String app_version;

    @SerializedName("download_url")
    public String download_url;

    @SerializedName("new_features")
    public String new_features;



}
