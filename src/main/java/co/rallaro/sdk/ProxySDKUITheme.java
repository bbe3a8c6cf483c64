/*
 * Theme settings of a mode, NORMAL or BRANDED, and an int color; the private constructor leaves
 * Builder as the only way to create one.
 */
package co.rallaro.sdk;

public class ProxySDKUITheme {
    protected ProxySDKUIThemeMode mode;
    protected int color;

    public enum ProxySDKUIThemeMode {
        NORMAL, BRANDED
    }

    public int getColor() {
        return color;
    }

    public ProxySDKUIThemeMode getMode() {
        return mode;
    }

    private ProxySDKUITheme(ProxySDKUIThemeMode mode, int color) {
        this.mode = mode;
        this.color = color;
    }

    public static class Builder {
        private ProxySDKUIThemeMode mode;
        private int color;

        public Builder setProxySDKUIThemeMode(ProxySDKUIThemeMode proxySDKUIThemeMode) {
            mode = proxySDKUIThemeMode;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Unset values give a null mode and color 0.
         */
        public ProxySDKUITheme build() {
            return new ProxySDKUITheme(mode, color);
        }
    }
}
