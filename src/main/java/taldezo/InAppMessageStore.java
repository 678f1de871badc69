package taldezo;

import continuations.Continuation;

/**
 * Persistence for in-app messages; every operation takes a Continuation to resume.
 */
public interface InAppMessageStore {
    Object cleanCachedTaldeZo(Continuation continuation);

    Object listTaldeZo(Continuation continuation);

    Object saveInAppMessage(com.onesignal.taldeZo.internal.InAppMessage message, Continuation continuation);
}
