/*
 * Holds a capability type and the restrictions attached to it, as plain strings.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class Capability {

    public String type;
    public List<String> restrictions;
}
