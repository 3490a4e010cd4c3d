/*
 * Gson model of one editor recommendation, with a type code, reference id, search keyword,
 * redirect URL, title and image URL.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class EditorRecommend {

    @SerializedName("recommend_type")
    public int recommendType;
    @SerializedName("search_keyword")
    public String searchKeyword;
    @SerializedName("ref_id")
    public int refId;
    @SerializedName("redirect_url")
    public  String redirectUrl;
    public String title;

    @SerializedName("image_url")
    public  String imageUrl;


    /**
     * Lists the fields in alphabetical order, not declaration order. A null string prints as
     * 'null' inside the quotes, for example imageUrl='null'.
     */
    @Override
    public String toString() {
        return "EditorRecommend{" +
                "imageUrl='" + imageUrl + '\'' +
                ", recommendType=" + recommendType +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", refId=" + refId +
                ", searchKeyword='" + searchKeyword + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
