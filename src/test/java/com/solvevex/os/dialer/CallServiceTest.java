/*
 * Builds MainActivity under Robolectric to get its Dart executor, then sends method calls on the
 * call channel and reads the replies and the messages sent on each channel. A Telecom helper adds
 * calls with a number, state, connect time and properties to a CallService and lists the commands
 * sent to them. The tests cover call control with live calls and with none, argument and
 * missing-service errors, dialer-role and outgoing-call handling, call screening, the end of the
 * last call, and audio device and focus events.
 */
package com.solvevex.os.dialer;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import audio.AudioController;
import audio.AudioDeviceCallbackImpl;

import call.channel.CallChannel;

import devices.AudioDeviceMapper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowRoleManager;

import w4.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    private static final String CALL = "com.solvevex.os.dialer/call";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Telecom telecom = new Telecom();
    private f messenger;

    @Before
    public void startApp() {
        // Both statics are cleared before each test so a service or channel from an earlier test
        // cannot answer.
        CallChannel.instance = null;
        CallService.instance = null;
        messenger = Robolectric.buildActivity(MainActivity.class).create().get().getFlutterEngine().getDartExecutor();
    }

    private f.Reply call(String method, Object... keyValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int index = 0; index < keyValues.length; index += 2) {
            arguments.put((String) keyValues[index], keyValues[index + 1]);
        }
        return messenger.call(CALL, method, arguments);
    }

    private List<f.Message> sentOn(String channel) {
        // Filters messenger.sent by channel name, keeping the send order.
        return messenger.sent.stream().filter(message -> message.channel.equals(channel)).toList();
    }

    @Test
    public void callMethodsActOnTheServiceCalls() {
        CallService service = Robolectric.buildService(CallService.class).create().get();
        // The active call connected 5000 ms ago and carries the Wi-Fi property; the held call has
        // connect time 0.
        telecom.add(service, "5551234", Call.STATE_ACTIVE, System.currentTimeMillis() - 5000, Call.Details.PROPERTY_WIFI);
        telecom.add(service, "5559876", Call.STATE_HOLDING, 0L, 0);

        // Ids end in _1000, the creation time the added calls carry.
        assertEquals(Arrays.asList(
                Map.of("callId", "5551234_1000", "phoneNumber", "5551234", "state", Call.STATE_ACTIVE),
                Map.of("callId", "5559876_1000", "phoneNumber", "5559876", "state", Call.STATE_HOLDING)),
                call("getActiveCalls").value);
        // The check uses >= rather than == because the clock moves between adding the call and
        // reading the duration.
        assertTrue((Long) call("getCallDuration", "callId", "5551234_1000").value >= 5000);
        // Connect time 0 yields 0, not the whole epoch time.
        assertEquals(0L, call("getCallDuration", "callId", "5559876_1000").value);
        assertEquals(0L, call("getCallDuration", "callId", "unknown").value);
        // Each row holds a method, the expected reply and then argument pairs, run in order on
        // shared state. The added calls keep their states, so swap again holds 5551234 and unholds
        // 5559876, and merge conferences them. toggleMute answers true then false, and turning the
        // speaker off reads back as EARPIECE.
        Object[][] expected = {
                {"holdCall", true}, {"unholdCall", true}, {"swapCall", true}, {"mergeCall", true},
                {"splitCall", true, "callId", "5559876_1000"}, {"dropCall", true, "callId", "5559876_1000"},
                {"splitCall", false, "callId", "unknown"}, {"sendDtmf", true, "digit", "5"},
                {"isWifiCall", true}, {"toggleMute", true}, {"toggleMute", false},
                {"setSpeakerOn", null, "isSpeakerOn", true}, {"getCurrentAudioDevice", "SPEAKER"},
                {"setAudioDevice", null, "deviceId", "BLUETOOTH"}, {"getCurrentAudioDevice", "BLUETOOTH"},
                {"setSpeakerOn", null, "isSpeakerOn", false}, {"getCurrentAudioDevice", "EARPIECE"},
                {"setIncomingCallMuted", null, "isMuted", true},
                {"enableProximitySensor", true}, {"isProximitySensorEnabled", true},
                {"disableProximitySensor", true}, {"isProximitySensorEnabled", false},
        };
        for (Object[] row : expected) {
            // copyOfRange drops the method and expected value, leaving only the argument pairs.
            f.Reply reply = call((String) row[0], Arrays.copyOfRange(row, 2, row.length));
            assertEquals(row[0] + " answers", row[1], reply.value);
        }
        // Still true after the toggles ended at false; the only later mute change is
        // setIncomingCallMuted with true.
        assertTrue(service.isCallMuted());
        // sendDtmf shows as a play then a stop on the active call.
        assertEquals(Arrays.asList("holdCall[5551234]", "unholdCall[5559876]", "holdCall[5551234]",
                "unholdCall[5559876]", "conference[5551234, 5559876]", "splitFromConference[5559876]",
                "disconnectCall[5559876]", "playDtmfTone[5551234, 5]", "stopDtmfTone[5551234]"), telecom.commands);
    }

    @Test
    public void callMethodsWithoutCallsAnswerFalse() {
        Robolectric.buildService(CallService.class).create();
        // Every method gets a digit so sendDtmf reaches the call lookup rather than failing on its
        // arguments.
        for (String method : new String[]{"holdCall", "unholdCall", "swapCall", "mergeCall", "sendDtmf", "isWifiCall"}) {
            assertEquals(method, false, call(method, "digit", "1").value);
        }
        // No calls gives an empty list, not false.
        assertEquals(Arrays.asList(), call("getActiveCalls").value);
    }

    @Test
    public void callMethodsRefuseMissingArgumentsAndAMissingService() {
        // With no arguments each of these reports INVALID_ARGUMENT even though no service exists,
        // so arguments are checked before the service.
        for (String method : new String[]{"makeCall", "handleCallIntent", "handleDialIntent", "handleIncomingCall",
                "getCallDuration", "splitCall", "dropCall", "sendDtmf", "setSpeakerOn", "setAudioDevice", "setIncomingCallMuted"}) {
            assertEquals(method, "INVALID_ARGUMENT", call(method).errorCode);
        }
        // With arguments supplied and no CallService running, each answers SERVICE_ERROR.
        for (String method : new String[]{"splitCall", "dropCall", "swapCall", "mergeCall", "getCurrentAudioDevice",
                "unholdCall", "holdCall", "sendDtmf", "enableProximitySensor", "disableProximitySensor",
                "isProximitySensorEnabled", "toggleMute", "isWifiCall"}) {
            assertEquals(method, "SERVICE_ERROR", call(method, "callId", "1_1", "digit", "1").errorCode);
        }
        // getActiveCalls answers an empty list rather than an error when there is no service.
        assertEquals(Arrays.asList(), call("getActiveCalls").value);
        assertEquals("SERVICE_ERROR", call("setSpeakerOn", "isSpeakerOn", true).errorCode);
        // Unknown method names are reported as not implemented.
        assertTrue(call("unknownMethod").notImplemented);
    }

    @Test
    public void telecomMethodsReachTelecom() {
        // Hiding the role service makes requestDefaultDialerRole fall back to the
        // change-default-dialer intent.
        CallChannel withoutRoles = new CallChannel(new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return Context.ROLE_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        });
        withoutRoles.requestDefaultDialerRole();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        ShadowRoleManager roles = Shadow.extract(context.getSystemService(RoleManager.class));
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        assertEquals(false, call("isDefaultDialer").value);
        // Without the dialer role, placing a call or handling a call intent fails with
        // NOT_DEFAULT_DIALER.
        assertEquals("NOT_DEFAULT_DIALER", call("makeCall", "phoneNumber", "5551234").errorCode);
        assertEquals("NOT_DEFAULT_DIALER", call("handleCallIntent", "phoneNumber", "5551234").errorCode);
        roles.addHeldRole(RoleManager.ROLE_DIALER);
        assertEquals(true, call("isDefaultDialer").value);

        f.Reply placed = call("makeCall", "phoneNumber", "5551234");
        assertTrue(placed.answered);
        // The number is placed as a tel: URI.
        assertEquals(Uri.parse("tel:5551234"), shadowOf(telecomManager).getLastOutgoingCall().address);
        shadowOf(telecomManager).setDefaultDialerPackage(context.getPackageName());
        assertTrue(call("handleCallIntent", "phoneNumber", "5550000").answered);
        assertEquals(Uri.parse("tel:5550000"), shadowOf(telecomManager).getLastOutgoingCall().address);
        // Each answers with no error code.
        for (String method : new String[]{"endCall", "acceptCall", "rejectCall", "requestDefaultDialer"}) {
            f.Reply reply = call(method);
            assertTrue(method, reply.answered && reply.errorCode == null);
        }
        // setDefaultDialer answers true and starts the same change-default intent.
        assertEquals(true, call("setDefaultDialer").value);
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing telephony state reads as RINGING.
        assertEquals("RINGING", call("getCallState").value);
        assertTrue(call("handleDialIntent", "phoneNumber", "5551234").answered);
        // A dial intent is forwarded to Flutter as a dial event carrying the number.
        assertEquals(Map.of("type", "dial", "phoneNumber", "5551234"), sentOn("com.solvevex.os.dialer/call_events").get(0).arguments);
        assertTrue(call("handleIncomingCall", "phoneNumber", "5551234").answered);
    }

    @Test
    public void screeningAnIncomingCallOpensItsScreenAndLetsItThrough() {
        CallScreeningService screening = Robolectric.buildService(CallScreeningService.class).create().get();
        CallService service = Robolectric.buildService(CallService.class).create().get();
        Call incoming = telecom.add(service, "5551234", Call.STATE_RINGING, 0L, 0);
        // Screening is driven with the details of a ringing call added to the service.
        screening.onScreenCall(incoming.getDetails());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("tel:5551234"), started.getData());
        assertTrue(started.getBooleanExtra("is_incoming_call", false));
        // The started screen's call_id must match the id in the incomingCall event.
        String callId = started.getStringExtra("call_id");
        Map<?, ?> event = (Map<?, ?>) sentOn("com.solvevex.os.dialer/call_events").get(0).arguments;
        assertEquals("incomingCall", event.get("event"));
        assertEquals(callId, event.get("callId"));
        int sentBefore = sentOn(CALL).size();
        // Navigation is posted with a delay, so the main looper is advanced 333 ms before the
        // message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(333));
        f.Message navigation = sentOn(CALL).get(sentBefore);
        assertEquals("navigateToIncomingCall", navigation.method);
        // The route carries the number and the same call id as query parameters.
        assertEquals("/incoming-call?phone_number=5551234&call_id=" + callId, navigation.arguments);
        ShadowCallScreeningService shadowScreening = Shadow.extract(screening);
        // The call is allowed through, not blocked.
        assertFalse(shadowScreening.getLastRespondToCallInput().get().getCallResponse().getDisallowCall());
    }

    @Test
    public void theEndOfTheLastCallTellsFlutter() {
        CallService service = Robolectric.buildService(CallService.class).create().get();
        Call first = telecom.add(service, "5551234", Call.STATE_ACTIVE, 0L, 0);
        Call second = telecom.add(service, "5559876", Call.STATE_HOLDING, 0L, 0);
        CallChannel.instance.setCallInProgress(true);
        call("enableProximitySensor");
        // Each call leaves the service's list before onCallRemoved runs, so the empty check sees
        // the removal.
        shadowOf(service).removeCall(first);
        service.onCallRemoved(first);
        // One call remains, so nothing is sent yet.
        assertTrue(sentOn("com.solvevex.os.dialer/call_events").isEmpty());
        shadowOf(service).removeCall(second);
        service.onCallRemoved(second);
        // The second removal empties the list: callEnded goes out, the in-progress flag clears and
        // the proximity lock is released.
        assertEquals("callEnded", ((Map<?, ?>) sentOn("com.solvevex.os.dialer/call_events").get(0).arguments).get("event"));
        assertFalse(CallChannel.instance.getCallInProgress());
        assertFalse(service.getProximityWakeLock().isHeld());
    }

    @Test
    public void audioDevicesReachFlutterInOrder() {
        Robolectric.buildService(CallService.class).create();
        ShadowAudioManager audio = shadowOf(context.getSystemService(AudioManager.class));
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        audio.addOutputDevice(speaker, true);
        audio.addOutputDevice(headset, true);
        audio.removeOutputDevice(speaker, true);
        List<f.Message> sent = sentOn(CALL);
        // Registration at service creation sends one added event with an empty list first, then
        // one event per change, in order.
        assertEquals(Arrays.asList("onAudioDevicesAdded", "onAudioDevicesAdded", "onAudioDevicesAdded", "onAudioDevicesRemoved"),
                sent.stream().map(message -> message.method).toList());
        assertEquals(List.of(), sent.get(0).arguments);
        assertEquals(List.of(AudioDeviceMapper.describe(speaker)), sent.get(1).arguments);
        // The headset is checked by its type only.
        assertEquals(AudioDeviceInfo.TYPE_WIRED_HEADSET, ((Map<?, ?>) ((List<?>) sent.get(2).arguments).get(0)).get("type"));
        assertEquals(List.of(AudioDeviceMapper.describe(speaker)), sent.get(3).arguments);
        AudioDeviceCallbackImpl callback = new AudioDeviceCallbackImpl(new AudioController(context));
        // Passing null throws NullPointerException whose message names addedDevices, in the form
        // of the non-null parameter check.
        assertTrue(assertThrows(NullPointerException.class, () -> callback.onAudioDevicesAdded(null)).getMessage().contains("addedDevices"));
    }

    @Test
    public void audioFocusChangesReachFlutterAndALossAbandonsFocus() {
        CallService service = Robolectric.buildService(CallService.class).create().get();
        ShadowAudioManager audio = shadowOf(context.getSystemService(AudioManager.class));
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
        // Focus is requested as a transient gain.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss abandons nothing.
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss abandons the very request that was made.
        assertEquals(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        // Both changes reach Flutter as onAudioFocusChanged, in order.
        assertEquals(Arrays.asList(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS),
                sentOn(CALL).stream().filter(message -> message.method.equals("onAudioFocusChanged"))
                        .map(message -> message.arguments).toList());
    }
}
