/*
 * Holds the latest command and share details parsed from a JSON message, kept in one lazily
 * created instance reached through getInstance. getWebResolveStr reads command from the top level,
 * and content, shareUrl, title and nickName from its params object. It URL-decodes content and
 * title. The getters then return those values until the next parse or setter call, and shareImage
 * changes only through its setter.
 */
package com.belnevia.ui.Advisory;

import com.belnevia.util.JsonUtil;

import java.net.URLDecoder;
import java.util.Map;

public class WebResolve {

    private static WebResolve mInstance = null;

    //发送的命令
    String command;

    String shareImage;
    String shareUrl;
    String shareTitle;
    String shareContent;
    String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Creates the instance on the first call, and later calls return that same object, so every
     * caller sees the same parsed state.
     */
    public static final WebResolve getInstance() {
        if (mInstance == null) {
            mInstance = new WebResolve();
        }
        return mInstance;
    }

    public void getWebResolveStr(String json) {
        Map<String, Object> map = JsonUtil.format(json, Map.class);
        // When format yields no map, every field keeps its previous value. A missing params object
        // instead sets content, shareUrl, title and nickName to null.
        if (map != null) {
            command = (String) getObjcet("command", map);
            Map<String, Object> params = (Map<String, Object>) getObjcet("params", map);
            shareContent = (String) getObjcet("content", params);
            shareUrl = (String) getObjcet("shareUrl", params);
            shareTitle = (String) getObjcet("title", params);

            nickName = (String) getObjcet("nickName", params);

            try {
                // Content and title, where given, are URL-decoded as UTF-8. An exception is
                // swallowed, so a failure on content leaves the title undecoded.
                if (shareContent != null)
                    shareContent = URLDecoder.decode(shareContent, "UTF-8");
                if (shareTitle != null)
                    shareTitle = URLDecoder.decode(shareTitle, "UTF-8");
            } catch (Exception e) {
            }
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Returns the value for key from map, or null when there is no map.
     */
    Object getObjcet(Object key, Map<String, Object> map) {
        // A key absent from the map also yields null, through map.get.
        if (map != null && !key.equals(null)) {
            return map.get(key);
        }
        return null;
    }
}
