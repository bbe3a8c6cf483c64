package app.types;

/**
 * Adds no members; it carries exactly the TypeSystemContext contract.
 */
public interface TypeSystemContextBase extends TypeSystemContext {
}
