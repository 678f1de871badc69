/*
 * Storage contract for in-app messages. Each operation takes a continuation and returns an Object.
 */
package inappmessages;

import continuations.Continuation;

public interface InAppMessageStore {
    Object cleanCachedInAppMessages(Continuation continuation);

    Object listInAppMessages(Continuation continuation);

    Object saveInAppMessage(com.onesignal.inAppMessages.internal.InAppMessage message, Continuation continuation);
}
