package holders;

/**
 * Holds one value, such as the application Context, for providers to read.
 */
public final class InstanceHolder {
    public final Object instance;

    public InstanceHolder(Object instance) {
        this.instance = instance;
    }
}
