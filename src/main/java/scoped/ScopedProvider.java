/*
 * Caches the first value a delegate produces, so later get() calls skip the delegate. A volatile
 * sentinel check avoids locking once the value is set.
 */
package scoped;

public final class ScopedProvider implements inject.InstanceProvider {

    // Sentinel marking a value that has not been computed yet.
    public static final Object UNINITIALIZED = new Object();

    public volatile DelegateProvider delegate;

    public volatile Object instance;

    public static inject.InstanceProvider of(DelegateProvider delegate) {
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final Object get() {
        Object result;
        Object current = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (current != uninitialized) {
            return current;
        }
        // Double-checked locking: compute the value once and drop the delegate afterwards.
        synchronized (this) {
            result = this.instance;
            if (result == uninitialized) {
                result = this.delegate.get();
                // The field is re-read after the delegate call because a recursive get() on this
                // provider during that call may already have stored a value. A different stored
                // value signals a circular dependency.
                Object latest = this.instance;
                if (!(latest == uninitialized || latest == result)) {
                    throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + latest + " & " + result + ". This is likely due to a circular dependency.");
                }
                this.instance = result;
                // Dropping the delegate lets it be garbage collected. Later calls return on the
                // fast path and never read it.
                this.delegate = null;
            }
        }
        return result;
    }
}
