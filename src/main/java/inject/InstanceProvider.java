package inject;

/**
 * Supplies a value on demand.
 */
public interface InstanceProvider {
    Object get();
}
