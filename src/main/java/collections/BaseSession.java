/*
 * Abstract base that adds no members to the support session class.
 */
package collections;

public abstract class BaseSession extends android.support.v4.media.session.SessionSupport {
}
