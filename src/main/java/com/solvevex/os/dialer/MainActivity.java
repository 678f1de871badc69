/*
 * Hosts the Flutter UI and connects it to Android contacts, the apps behind contact accounts, and
 * call state. configureFlutterEngine wires the shared CallChannel instance, which the screening
 * service may have created first, to the call and call-events channels and stores the engine's JNI
 * handle; onDestroy clears those same fields and releases the JNI. getAccountsForContact reads a
 * contact's raw-contact accounts, treats each account type as a package name, and keeps only
 * accounts whose app offers at least one action found by getAccountCapabilities. onNewIntent turns
 * dial, call, view and app-specific intents into Flutter routes pushed on the navigation channel.
 */
package com.solvevex.os.dialer;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import android.accounts.Account;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import call.channel.CallChannel;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.embedding.engine.systemchannels.NavigationChannel;

import plugin.MethodChannel;

import bridge.ChannelHelper;

import app.bridge.NativeCallDispatcher;
import app.bridge.PermissionsPlugin;

import w4.f;

public final class MainActivity extends FlutterActivity {
    /**
     * Names of the three channels registered in configureFlutterEngine: accounts, call methods and
     * call events.
     */
    public final String accountsChannel = "com.solvevex.os.dialer/accounts";
    public final String callChannelName = "com.solvevex.os.dialer/call";
    public final String callEventsChannel = "com.solvevex.os.dialer/call_events";
    public final String logTag = "MainActivity";

    /**
     * Returns one map per raw-contact account of the contact that has at least one capability,
     * with keys name, type and capabilities. The name is the app label when one is known,
     * otherwise the account type. A contact with no matching raw contacts gives an empty list.
     */
    public final ArrayList getAccountsForContact(String contactIdentifier) {
        Log.d(this.logTag, "Getting accounts for contact: ".concat(contactIdentifier));
        ArrayList accounts = new ArrayList();
        // The selection excludes raw contacts whose account name or type is null, so both values
        // read below are non-null.
        Cursor cursor = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{"account_name", "account_type"},
                "contact_id = ? AND account_name IS NOT NULL AND account_type IS NOT NULL",
                new String[]{contactIdentifier},
                null);
        try {
            // A null cursor or an empty result skips the loop, and the method returns the empty
            // list.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.d(this.logTag, "No raw contacts found for contact ID: ".concat(contactIdentifier));
            } else {
                do {
                    String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                    String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                    Log.d(this.logTag, "Found raw contact: name=" + accountName + ", type=" + accountType);
                    Account account = new Account(accountName, accountType);
                    ArrayList capabilities = getAccountCapabilities(account);
                    if (!capabilities.isEmpty()) {
                        // Every capability map from getAccountCapabilities carries the same name
                        // entry, so the first map is enough to read the app label.
                        Map map = (Map) CollectionsKt.firstOrNull(capabilities);
                        Object name = map != null ? map.get("name") : null;
                        String appLabel = name instanceof String ? (String) name : null;
                        // Fall back to the account type when no app label is known
                        if (appLabel != null) {
                            accountType = appLabel;
                        }
                        // Example: an account of type com.whatsapp whose app is labelled X yields
                        // name X, type com.whatsapp and three capabilities.
                        accounts.add(MapsKt.mapOf(
                                new Pair("name", accountType),
                                new Pair("type", account.type),
                                new Pair("capabilities", capabilities)));
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed here on the normal path and in the catch below on failure,
            // where the error is then rethrown to the caller.
            if (cursor != null) {
                cursor.close();
            }
            Log.d(this.logTag, "Returning accounts: " + accounts);
            return accounts;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Builds the action list for the app whose package name equals the account type; each entry
     * holds package, action, labelKey and the app's label as name. A package that is not
     * installed, or any other lookup error, is logged and yields an empty list.
     */
    public final ArrayList getAccountCapabilities(Account account) {
        ArrayList capabilities = new ArrayList();
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            // Used only as an existence check: it throws NameNotFoundException for a package that
            // is not installed, which skips every probe below.
            packageManager.getPackageInfo(account.type, PackageManager.GET_ACTIVITIES);
            String appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                    account.type, PackageManager.GET_META_DATA)).toString();
            // Known messengers get all three actions; other apps are probed by intent resolution.
            if ("org.telegram.messenger".equals(account.type) || "com.whatsapp".equals(account.type)) {
                capabilities.addAll(CollectionsKt.listOf(new Map[]{
                        MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "SEND"),
                                new Pair("labelKey", "send_message"), new Pair("name", appLabel)),
                        MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "CALL"),
                                new Pair("labelKey", "voice_call"), new Pair("name", appLabel)),
                        MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "VIDEO_CALL"),
                                new Pair("labelKey", "video_call"), new Pair("name", appLabel))
                }));
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"));
                sendIntent.setPackage(account.type);
                // resolveActivity with MATCH_DEFAULT_ONLY returns null unless the package has an
                // activity in the default category for this intent. As a result, an action is
                // listed only when the app can open it.
                if (packageManager.resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    capabilities.add(MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "SEND"),
                            new Pair("labelKey", "send_message"), new Pair("name", appLabel)));
                }
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setPackage(account.type);
                if (packageManager.resolveActivity(dialIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    capabilities.add(MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "CALL"),
                            new Pair("labelKey", "voice_call"), new Pair("name", appLabel)));
                }
                // The video probe asks whether the package handles a view of a videocall: URI. The
                // result keeps the order SEND, CALL, VIDEO_CALL, leaving out any action that
                // failed its probe.
                Intent videoCallIntent = new Intent(Intent.ACTION_VIEW);
                videoCallIntent.setPackage(account.type);
                videoCallIntent.setData(Uri.parse("videocall:"));
                if (packageManager.resolveActivity(videoCallIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    capabilities.add(MapsKt.mapOf(new Pair("package", account.type), new Pair("action", "VIDEO_CALL"),
                            new Pair("labelKey", "video_call"), new Pair("name", appLabel)));
                }
            }
            Log.d(this.logTag, "Found capabilities for " + account.type + ": " + capabilities);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(this.logTag, "Package " + account.type + " not found", e);
        } catch (Exception e2) {
            Log.e(this.logTag, "Error checking capabilities for " + account.type, e2);
        }
        return capabilities;
    }

    /**
     * Returns the URI of the contact's first data row of the given MIME type, or null when there
     * is no such row or its _id is empty. Example: a row with _id 42 gives the data content URI
     * followed by /42.
     */
    public final Uri getContactDataUri(String contactId, String mimeType) {
        Uri uri = null;
        Cursor cursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{"_id"},
                "contact_id = ? AND mimetype = ?",
                new String[]{contactId, mimeType},
                null
        );
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                if (id != null) {
                    if (id.length() != 0) {
                        uri = Uri.parse(String.valueOf(ContactsContract.Data.CONTENT_URI) + "/" + id);
                    }
                }
            }
            return uri;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Registers the accounts channel, joins the shared CallChannel to its call and event channels
     * and the engine's JNI, and adds the permissions plugin.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The Dart executor is passed to every channel created below.
        f messenger = flutterEngine.getDartExecutor();
        new F0.i_2(messenger, accountsChannel).i(new NativeCallDispatcher(0, this));
        // The service and the activity share one CallChannel, and whichever runs first creates it
        // with its own context.
        if (CallChannel.instance == null) {
            CallChannel.instance = new CallChannel(this);
        }
        CallChannel callChannel = CallChannel.instance;
        // The CallChannel itself becomes the method handler, and its channelHelper becomes its
        // event sink. Each engine configuration replaces both fields, so only the latest engine's
        // channels stay referenced.
        callChannel.methodChannel = new MethodChannel(messenger, callChannelName);
        callChannel.methodChannel.setCallHandler(callChannel);
        callChannel.channelHelper = new ChannelHelper(messenger, callEventsChannel);
        callChannel.setEventSink(callChannel.channelHelper);
        // Kept so that onDestroy can detach and release the engine's native side.
        callChannel.flutterJni = flutterEngine.getFlutterJNI();
        flutterEngine.addPlugin(new PermissionsPlugin());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.logTag, "onCreate");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (CallChannel.instance == null) {
            CallChannel.instance = new CallChannel(this);
        }
        // The shared instance is static and can outlive this activity, so its method handler,
        // event helper and JNI link are cleared here. This way it no longer holds references to
        // this engine.
        CallChannel callChannel = CallChannel.instance;
        MethodChannel methodChannel = callChannel.methodChannel;
        if (methodChannel != null) {
            methodChannel.setCallHandler(null);
            callChannel.methodChannel = null;
        }
        ChannelHelper channelHelper = callChannel.channelHelper;
        if (channelHelper != null) {
            channelHelper.dispose(null);
            callChannel.channelHelper = null;
        }
        FlutterJNI flutterJNI = callChannel.flutterJni;
        if (flutterJNI != null) {
            flutterJNI.detachFromNativeAndReleaseResources();
        }
        // flutterJni is set to null whether or not it was set before.
        callChannel.flutterJni = null;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(logTag, "onNewIntent with action: " + intent.getAction() + ", extras: " + intent.getExtras());
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);

        String action = intent.getAction();
        if (action != null) {
            // Any other action, and a null action, pushes no route.
            switch (action) {
                case "ACTIVE_CALL_ACTION":
                    String phoneNumber = intent.getStringExtra("phone_number");
                    String callId = intent.getStringExtra("call_id");
                    // When the intent has no call_id, the id falls back first to the active call
                    // id reported by the running CallService, then to the current time in
                    // milliseconds as text.
                    if (callId == null) {
                        CallService instance = CallService.instance;
                        String activeCallId = instance != null ? instance.getActiveCallId() : null;
                        callId = activeCallId == null ? String.valueOf(System.currentTimeMillis()) : activeCallId;
                    }
                    if (phoneNumber != null) {
                        Log.d(logTag, "Processing active call action - phoneNumber: " + phoneNumber);
                        FlutterEngine flutterEngine = getFlutterEngine();
                        if (flutterEngine != null) {
                            NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
                            if (navigationChannel != null) {
                                // Uri.encode percent-escapes each value, so +1 555 becomes
                                // %2B1%20555 and cannot break the query string.
                                navigationChannel.pushRoute("/active-call?phone_number=" + Uri.encode(phoneNumber) + "&call_id=" + Uri.encode(callId));
                            }
                        }
                    }
                    break;
                case Intent.ACTION_CALL:
                case Intent.ACTION_VIEW:
                case Intent.ACTION_DIAL:
                    Uri data = intent.getData();
                    // Only tel: URIs are routed; for tel:5551234 the scheme-specific part is
                    // 5551234. Other schemes and intents without data push nothing.
                    if (data != null && "tel".equals(data.getScheme())) {
                        // The is_incoming_call extra, which defaults to false, selects the
                        // incoming-call screen. Otherwise the number opens the active-call screen.
                        if (intent.getBooleanExtra("is_incoming_call", false)) {
                            String incomingNumber = data.getSchemeSpecificPart();
                            if (incomingNumber == null) {
                                incomingNumber = intent.getStringExtra("phone_number");
                            }
                            String incomingCallId = intent.getStringExtra("call_id");
                            if (incomingNumber != null) {
                                FlutterEngine flutterEngine = getFlutterEngine();
                                if (flutterEngine != null) {
                                    NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
                                    if (navigationChannel != null) {
                                        navigationChannel.pushRoute("/incoming-call?phone_number=" + Uri.encode(incomingNumber) + "&call_id=" + Uri.encode(incomingCallId));
                                    }
                                }
                            }
                        } else {
                            String dialedNumber = data.getSchemeSpecificPart();
                            if (dialedNumber == null) {
                                dialedNumber = intent.getStringExtra("phone_number");
                            }
                            String callIdFromIntent = intent.getStringExtra("call_id");
                            if (dialedNumber != null) {
                                // The call_id query parameter is added only when the intent
                                // carries one.
                                if (callIdFromIntent != null) {
                                    FlutterEngine flutterEngine = getFlutterEngine();
                                    if (flutterEngine != null) {
                                        NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
                                        if (navigationChannel != null) {
                                            navigationChannel.pushRoute("/active-call?phone_number=" + Uri.encode(dialedNumber) + "&call_id=" + Uri.encode(callIdFromIntent));
                                        }
                                    }
                                } else {
                                    FlutterEngine flutterEngine = getFlutterEngine();
                                    if (flutterEngine != null) {
                                        NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
                                        if (navigationChannel != null) {
                                            navigationChannel.pushRoute("/active-call?phone_number=" + Uri.encode(dialedNumber));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // This action opens the call-history route for the number in the phone_number
                // extra; an intent without that extra is ignored.
                case "com.solvevex.os.dialer.action.VIEW_MISSED_CALL":
                    String missedCallNumber = intent.getStringExtra("phone_number");
                    if (missedCallNumber != null) {
                        Log.d(logTag, "Processing missed call view action - phoneNumber: " + missedCallNumber);
                        FlutterEngine flutterEngine = getFlutterEngine();
                        if (flutterEngine != null) {
                            NavigationChannel navigationChannel = flutterEngine.getNavigationChannel();
                            if (navigationChannel != null) {
                                navigationChannel.pushRoute("/call-history?phone_number=" + Uri.encode(missedCallNumber));
                            }
                        }
                    }
                    break;
            }
        }
    }
}
