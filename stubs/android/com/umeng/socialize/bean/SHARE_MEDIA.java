// Stand-in for the Umeng social SDK, which no registry serves: the platforms the app signs in or
// shares with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
