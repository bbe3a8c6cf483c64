/*
 * Maps a poster URL to the image URL to load.
 */
package co.rallaro.sdk.util;

public interface MarketAwareUrlWrapper {

    String getImageUrl(String posterUrl);
}
