/*
 * Marker subtype of the instance provider, used as a scoped delegate.
 */
package scoped;

public interface DelegateProvider extends inject.InstanceProvider {
}
