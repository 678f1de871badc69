// Stand-in for OneSignal's in-app message type.
package com.onesignal.taldeZo.internal;

public class InAppMessage {
}
