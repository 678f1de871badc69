package continuations;

/**
 * A suspended operation to resume.
 */
public interface Continuation {
}
