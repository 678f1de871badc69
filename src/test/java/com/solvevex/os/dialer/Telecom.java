/*
 * Builds telecom Call objects for tests and records what they send back. Each call shares one
 * InCallAdapter built over a dynamic proxy of IInCallAdapter, so any command a call issues ends up
 * as a string in commands instead of reaching a telecom service.
 */
package com.solvevex.os.dialer;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCall;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** A recording telecom: the commands that the service's calls send, and a way to add calls. */
final class Telecom {
    final List<String> commands = new ArrayList<>();
    private final InCallAdapter adapter = new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
            IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                // Logged as the method name followed by the bracketed arguments; a method without
                // arguments logs "null", since the proxy receives null args.
                commands.add(method.getName() + Arrays.toString(args));
                return null;
            }));

    /** Adds a call from number, created at 1000 ms, to the service as telecom would. */
    Call add(CallService service, String number, int state, long connectTimeMillis, int properties) {
        ParcelableCall parcel = new ParcelableCall.ParcelableCallBuilder().setId(number).setState(state)
                .setHandle(Uri.fromParts("tel", number, null)).setCreationTimeMillis(1000L)
                .setConnectTimeMillis(connectTimeMillis).setProperties(properties).setChildCallIds(List.of())
                .setConferenceableCallIds(List.of()).createParcelableCall();
        // Reflection is needed because Call's constructor is hidden. The call gets no Phone, the
        // number as its telecom id, the recording adapter, the app package and target SDK 34.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, number), ClassParameter.from(InCallAdapter.class, adapter),
                ClassParameter.from(String.class, "com.solvevex.os.dialer"), ClassParameter.from(int.class, 34));
        ShadowCall shadow = Shadow.extract(call);
        // Details and state are set through the shadow because the call is not updated from a
        // parcel by a Phone.
        shadow.setDetails(Call.Details.createFromParcelableCall(parcel));
        shadow.setState(state);
        shadowOf(service).addCall(call);
        return call;
    }
}
