package state;

/**
 * State shared across call channels.
 */
public interface SharedState {
}
