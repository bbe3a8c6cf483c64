/*
 * Implements MarketAwareUrlWrapper by returning the poster URL unchanged.
 */
package co.rallaro.sdk.util;

public class UrlWrapper implements MarketAwareUrlWrapper {

    @Override
    public String getImageUrl(final String posterUrl) {
        return posterUrl;
    }

}
