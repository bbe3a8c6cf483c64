/*
 * A single method, through which implementers report whether the option is on.
 */
package selection;

/**
 * An option that can be switched on and off; FilterOptions answers isEnabled.
 */
public interface Checkable {
    boolean isEnabled();
}
