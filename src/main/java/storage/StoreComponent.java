package storage;

/**
 * The store part of a backend configuration, chosen by kind.
 */
public final class StoreComponent {
    public final int kind;

    public StoreComponent(int kind) {
        this.kind = kind;
    }
}
