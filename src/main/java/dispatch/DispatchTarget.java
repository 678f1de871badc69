package dispatch;

/**
 * What Dimensions dispatch to.
 */
public interface DispatchTarget {
}
