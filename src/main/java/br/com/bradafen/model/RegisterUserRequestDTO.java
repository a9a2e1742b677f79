/*
 * A setter-only request body whose unset fields keep Java defaults: null for the strings and tags,
 * 0 for platformId and false for enablePushNotification.
 */
package br.com.bradafen.model;

/**
 * Push registration of this device: message token (handle), platform, tags, app version and consent.
 */
public class RegisterUserRequestDTO {

    public String handle;
    public int platformId;
    /**
     * setTags stores the passed array itself, so later changes to that array show here.
     */
    public String[] tags;
    public String version;
    public boolean enablePushNotification;
    public String appCompanyId;

    public void setHandle(String handle) { this.handle = handle; }
    public void setPlatformId(int platformId) { this.platformId = platformId; }
    public void setTags(String[] tags) { this.tags = tags; }
    public void setVersion(String version) { this.version = version; }
    public void setEnablePushNotification(boolean enable) { this.enablePushNotification = enable; }
    public void setAppCompanyId(String appCompanyId) { this.appCompanyId = appCompanyId; }
}
