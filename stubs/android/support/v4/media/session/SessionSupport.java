// Stand-in for the support library's media session base type; it has no members.
package android.support.v4.media.session;

public abstract class SessionSupport {
}
