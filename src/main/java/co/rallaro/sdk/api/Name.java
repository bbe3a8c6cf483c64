/*
 * Wraps a display name string; toString returns it unchanged, so a Name prints as the plain name.
 */
package co.rallaro.sdk.api;

public class Name {

    public String name;

    public Name(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
