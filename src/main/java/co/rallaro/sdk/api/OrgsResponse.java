/*
 * A list of organisations, held in the items field.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class OrgsResponse {

    public List<Org> items;
}
