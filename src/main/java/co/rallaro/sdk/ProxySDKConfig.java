/*
 * Holds SDK settings built with the nested Builder: app and client ids, environment, default
 * notification info, file logging and log upload controls with domain and user lists, debug
 * notifications, UI theme and two flags. The constructor is private, so Builder.build is the only
 * way to get one. Build reads each builder field once, so later setter calls on the same builder
 * don't change a config already built. Fields left unset stay null for objects and false for
 * booleans.
 */
package co.rallaro.sdk;

import co.rallaro.sdk.services.NotificationInfo;

import java.util.List;

public class ProxySDKConfig {
    protected String appId;
    protected String clientId;
    protected ProxySDKEnv env;
    /**
     * Unlike the other fields, this one is public and can be reassigned after build.
     */
    public NotificationInfo defaultNotificationInfo;
    protected boolean fileLoggingEnabled;
    protected boolean fileLogUploadingEnabled;
    /**
     * Holds the same list objects passed to the builder, not copies, so changes to those lists
     * after build show here.
     */
    protected List<String> fileLogUploadingDomains;
    protected List<String> fileLogUploadingUsers;
    protected boolean debugNotifications;
    protected ProxySDKUITheme uiTheme;
    protected boolean unlockAutoDisabled;
    protected boolean apdm1;
    private ProxySDKConfig(String appId, String clientId, ProxySDKEnv env, NotificationInfo defaultNotificationInfo, boolean fileLoggingEnabled, boolean fileLogUploadingEnabled, List<String> fileLogUploadingDomains, List<String> fileLogUploadingUsers, boolean debugNotifications, ProxySDKUITheme uiTheme, boolean unlockAutoDisabled, boolean apdm1) {
        this.appId = appId;
        this.clientId = clientId;
        this.env = env;
        this.defaultNotificationInfo = defaultNotificationInfo;
        this.fileLoggingEnabled = fileLoggingEnabled;
        this.fileLogUploadingEnabled = fileLogUploadingEnabled;
        this.fileLogUploadingDomains = fileLogUploadingDomains;
        this.fileLogUploadingUsers = fileLogUploadingUsers;
        this.debugNotifications = debugNotifications;
        this.uiTheme = uiTheme;
        this.unlockAutoDisabled = unlockAutoDisabled;
        this.apdm1 = apdm1;
    }

    /**
     * Each setter stores its value and returns this builder for chaining; calling a setter twice
     * keeps the last value. The builder can be reused, and each build call makes a new config from
     * the values set so far.
     */
    public static class Builder {
        private String appId;
        private String clientId;
        private ProxySDKEnv env;
        private NotificationInfo defaultNotificationInfo;
        private boolean fileLoggingEnabled;
        private boolean fileLogUploadingEnabled;
        private List<String> fileLogUploadingDomains;
        private List<String> fileLogUploadingUsers;
        private boolean debugNotifications;
        private ProxySDKUITheme uiTheme;
        private boolean unlockAutoDisabled;
        private boolean apdm1;

        public Builder() {
        }

        public Builder setAppId(String s) {
            appId = s;
            return this;
        }

        public Builder setClientId(String s) {
            clientId = s;
            return this;
        }

        public Builder setEnv(ProxySDKEnv proxySDKEnv) {
            env = proxySDKEnv;
            return this;
        }

        public Builder setDefaultNotificationInfo(NotificationInfo notificationInfo) {
            defaultNotificationInfo = notificationInfo;
            return this;
        }

        public Builder setDebugNotifications(boolean b) {
            debugNotifications = b;
            return this;
        }

        public Builder setFileLoggingEnabled(boolean b) {
            fileLoggingEnabled = b;
            return this;
        }

        public Builder setFileLogUploadingEnabled(boolean b) {
            fileLogUploadingEnabled = b;
            return this;
        }

        public Builder setFileLogUploadingDomains(List<String> list) {
            fileLogUploadingDomains = list;
            return this;
        }

        public Builder setFileLogUploadingUsers(List<String> list) {
            fileLogUploadingUsers = list;
            return this;
        }

        public Builder setUITheme(ProxySDKUITheme theme) {
            uiTheme = theme;
            return this;
        }

        public Builder setUnlockAutoDisabled(boolean b) {
            unlockAutoDisabled = b;
            return this;
        }

        public Builder setApdm1(boolean b) { apdm1 = b; return this; }

        /**
         * Performs no checks, so a config with null ids, env or theme builds without error.
         */
        public ProxySDKConfig build() {
            return new ProxySDKConfig(appId, clientId, env, defaultNotificationInfo, fileLoggingEnabled, fileLogUploadingEnabled, fileLogUploadingDomains, fileLogUploadingUsers, debugNotifications, uiTheme, unlockAutoDisabled, apdm1);
        }
    }
}
