/*
 * Tests MainActivity under Robolectric by calling its Flutter channels through the engine's Dart
 * executor, then checking the replies, the activities it starts and the messages it sends to Dart.
 * Each test begins in startApp, which clears the static CallChannel and CallService instances and
 * the Contacts rows, registers Contacts for the com.android.contacts authority and takes a fresh
 * activity through create, start and resume. Intents reach the activity through onNewIntent, as
 * Android hands them to a running singleTop activity, and routesFor keeps only the messages each
 * intent adds. Contacts rows and installed packages must be set before the call that reads them.
 */
package com.solvevex.os.dialer;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telecom.Call;

import app.bridge.PermissionsPlugin;

import call.channel.CallChannel;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import w4.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Channel names the activity is expected to register: its own accounts channel and the
     * permissions plugin's method channel.
     */
    private static final String ACCOUNTS = "com.solvevex.os.dialer/accounts";
    private static final String PERMISSIONS = "flutter.baseflow.com/permissions/methods";

    /** The contacts provider: rows by path, each matching the selection arguments, then the projected values. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so tests can only reach
         * it through shared state; startApp clears it so rows never carry over between tests.
         */
        static final Map<String, Object[][]> rows = new HashMap<>();

        /**
         * Matches rows on their leading values only: the selection text and sort order are never
         * read, and projection only names the cursor's columns, so each row must list the
         * remaining values in projection order. For example, row {"7", "me@x", "com.whatsapp"}
         * queried with args {"7"} matches on "7" and yields {"me@x", "com.whatsapp"}.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A path with no rows gives an empty cursor rather than null.
            for (Object[] row : rows.getOrDefault(uri.getPath(), new Object[0][])) {
                if (Arrays.equals(Arrays.copyOf(row, args.length), args)) {
                    cursor.addRow(Arrays.copyOfRange(row, args.length, row.length));
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private f messenger;

    @Before
    public void startApp() {
        // Both instances are reset so that a call channel or service left by an earlier test is
        // never mistaken for the one this test's activity creates.
        CallChannel.instance = null;
        CallService.instance = null;
        Contacts.rows.clear();
        // Registered before the activity is built, so any contacts query the activity makes while
        // starting already reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        messenger = activity.getFlutterEngine().getDartExecutor();
    }

    private f.Reply call(String channel, String method, Object arguments) {
        return messenger.call(channel, method, arguments);
    }

    /**
     * The non-localized label is what the package manager reports as the app's name, which later
     * shows up as the account name.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Counts the messages sent before the intent and returns the arguments of only those added
     * after it, so an empty list means the intent led to no screen.
     */
    private List<Object> routesFor(Intent intent) {
        int before = messenger.sent.size();
        controller.newIntent(intent);
        return messenger.sent.subList(before, messenger.sent.size()).stream().map(message -> message.arguments).toList();
    }

    @Test
    public void startsWithItsChannelsAndThePlugin() {
        // containsAll, so registering further channels does not break the test.
        assertTrue(messenger.handlers.keySet().containsAll(List.of(ACCOUNTS, "com.solvevex.os.dialer/call", PERMISSIONS)));
        CallChannel callChannel = CallChannel.instance;
        // The event sink is expected to be the channel helper itself, so events go out through the
        // helper.
        assertSame(callChannel.channelHelper, callChannel.getEventSink());
        assertSame(activity.getFlutterEngine().getFlutterJNI(), callChannel.flutterJni);
        callChannel.getEventSink().success("ping");
        // Index 0 only works if nothing was sent to Dart during startup; the ping must be the
        // first message, on the call_events channel.
        assertEquals("com.solvevex.os.dialer/call_events", messenger.sent.get(0).channel);
    }

    @Test
    public void routesIntentsToFlutterScreens() {
        Intent active = new Intent("ACTIVE_CALL_ACTION").putExtra("phone_number", "555");
        // A call_id extra is passed through unchanged.
        assertEquals(List.of("/active-call?phone_number=555&call_id=c1"), routesFor(new Intent(active).putExtra("call_id", "c1")));
        // Without a call_id and with no service running, some numeric id is generated, so only its
        // shape is checked.
        assertTrue(((String) routesFor(active).get(0)).matches("/active-call\\?phone_number=555&call_id=\\d+"));
        CallService service = Robolectric.buildService(CallService.class).create().get();
        new Telecom().add(service, "5551234", Call.STATE_ACTIVE, 0L, 0);
        // Once the service holds a call, call_id comes from that call: its number and creation
        // time, "5551234" and 1000 in Telecom.add, give "5551234_1000". The phone_number still
        // comes from the extra, "555".
        assertEquals("/active-call?phone_number=555&call_id=5551234_1000", routesFor(active).get(0));

        // For tel: intents the number comes from the URI's scheme-specific part, "555". The action
        // picks the screen: VIEW with is_incoming_call gives incoming-call, CALL and DIAL give
        // active-call, and DIAL without call_id gives no call_id parameter at all.
        Uri tel = Uri.parse("tel:555");
        assertEquals(List.of("/incoming-call?phone_number=555&call_id=c2"), routesFor(new Intent(Intent.ACTION_VIEW, tel)
                .putExtra("is_incoming_call", true).putExtra("call_id", "c2")));
        assertEquals(List.of("/active-call?phone_number=555&call_id=c3"), routesFor(new Intent(Intent.ACTION_CALL, tel).putExtra("call_id", "c3")));
        assertEquals(List.of("/active-call?phone_number=555"), routesFor(new Intent(Intent.ACTION_DIAL, tel)));
        Intent missed = new Intent("com.solvevex.os.dialer.action.VIEW_MISSED_CALL");
        assertEquals(List.of("/call-history?phone_number=555"), routesFor(new Intent(missed).putExtra("phone_number", "555")));

        // Each of these intents lacks a phone number, whether as an extra, a tel: URI or any data,
        // so no route is sent, even for known actions.
        assertEquals(List.of(), routesFor(missed));
        assertEquals(List.of(), routesFor(new Intent("ACTIVE_CALL_ACTION")));
        assertEquals(List.of(), routesFor(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b.c"))));
        assertEquals(List.of(), routesFor(new Intent(Intent.ACTION_VIEW)));
    }

    @Test
    public void getAppIconAnswersPngBytesOrNull() {
        install("com.example.app", "Example");
        byte[] icon = (byte[]) call(ACCOUNTS, "getAppIcon", Map.of("package", "com.example.app")).value;
        // The first four bytes are the PNG file signature, so the icon must be encoded as PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(icon, 4));
        f.Reply missing = call(ACCOUNTS, "getAppIcon", Map.of("package", "com.missing"));
        // An unknown package is answered with a null value rather than an error; only a missing
        // package argument is an error.
        assertTrue(missing.answered && missing.value == null && missing.errorCode == null);
        assertEquals("INVALID_ARGUMENT", call(ACCOUNTS, "getAppIcon", Map.of()).errorCode);
        assertTrue(call(ACCOUNTS, "unknown", Map.of()).notImplemented);
    }

    @Test
    public void getAccountsForContactListsAccountsWithCapabilities() {
        install("com.whatsapp", "WhatsApp");
        // Columns are contact id, account name and account type. Contact 7 has two raw contacts,
        // but com.missing is not installed and is dropped. Contact 8 fails the selection match, so
        // exactly one account is left.
        Contacts.rows.put("/raw_contacts", new Object[][]{{"7", "me@x", "com.whatsapp"}, {"7", "me", "com.missing"}, {"8", "other", "com.whatsapp"}});
        List<?> accounts = (List<?>) call(ACCOUNTS, "getAccountsForContact", Map.of("contactId", "7")).value;
        assertEquals(1, accounts.size());
        Map<?, ?> account = (Map<?, ?>) accounts.get(0);
        // The name is the installed app's label, not the raw contact's account name "me@x".
        assertEquals("WhatsApp", account.get("name"));
        assertEquals("com.whatsapp", account.get("type"));
        // The capabilities must keep this order: SEND, CALL, VIDEO_CALL.
        assertEquals(List.of("SEND", "CALL", "VIDEO_CALL"),
                ((List<?>) account.get("capabilities")).stream().map(capability -> ((Map<?, ?>) capability).get("action")).toList());
        assertEquals("INVALID_ARGUMENT", call(ACCOUNTS, "getAccountsForContact", Map.of()).errorCode);
    }

    @Test
    public void shareVCardWritesTheFileAndStartsTheChooser() throws Exception {
        f.Reply reply = call(ACCOUNTS, "shareVCard", Map.of("vCard", "BEGIN:VCARD\nFN:Ada\nEND:VCARD", "contactName", "Ada Lovelace"));
        assertTrue(reply.answered && reply.errorCode == null);
        // The file name comes from contactName with the space turned into an underscore, "Ada
        // Lovelace" becoming "Ada_Lovelace.vcf", written to the cache directory.
        File file = new File(activity.getCacheDir(), "Ada_Lovelace.vcf");
        assertEquals("BEGIN:VCARD\nFN:Ada\nEND:VCARD", Files.readString(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The shared URI must point into the cache path of the app's file provider authority, or
        // the receiving app could not open the file.
        assertEquals(Uri.parse("content://com.solvevex.os.dialer.fileprovider/cache/Ada_Lovelace.vcf"),
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void launchAppViewsTheContactDataRowInThePackage() {
        String mimeType = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
        // The query on /data is expected to pass the contact id and then the MIME type as
        // selection arguments; "42" is what is left after the match, and it becomes the data row
        // id at the end of the VIEW URI.
        Contacts.rows.put("/data", new Object[][]{{"7", mimeType, "42"}});
        Contacts.rows.put("/data/phones", new Object[][]{{"7", "+1 555-1234"}});
        f.Reply reply = call(ACCOUNTS, "launchApp", Map.of("package", "com.whatsapp", "mimeType", mimeType, "contactId", "7"));
        assertTrue(reply.answered && reply.errorCode == null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.whatsapp", view.getPackage());
        assertEquals(Uri.parse("content://com.android.contacts/data/42"), view.getData());
    }

    @Test
    public void onDestroyReleasesTheCallChannel() {
        CallChannel callChannel = CallChannel.instance;
        FlutterEngine engine = activity.getFlutterEngine();
        // Goes through pause and stop before destroy, the order Android uses.
        controller.pause().stop().destroy();
        assertNull(callChannel.methodChannel);
        assertNull(callChannel.channelHelper);
        assertNull(callChannel.flutterJni);
        assertFalse(engine.getFlutterJNI().attached);
        assertFalse(messenger.handlers.containsKey("com.solvevex.os.dialer/call"));
        assertFalse(messenger.handlers.containsKey(PERMISSIONS));
        // The last message must be endOfStream, so the call event stream is closed as part of
        // teardown.
        assertEquals("endOfStream", messenger.sent.get(messenger.sent.size() - 1).method);
    }

    @Test
    public void permissionsPluginFollowsTheActivity() {
        // Assumes the permissions plugin is the first plugin added to the engine.
        PermissionsPlugin plugin = (PermissionsPlugin) activity.getFlutterEngine().getPlugins().get(0);
        B4.j_2 binding = activity.getFlutterEngine().getActivityBinding();
        assertSame(activity, plugin.handler.h);
        // In the binding, h holds the permission listeners and i the activity result listeners;
        // the plugin's handler must be in both.
        assertTrue(binding.h.contains(plugin.handler) && binding.i.contains(plugin.handler));
        // After f, the test expects the handler to have no activity and both sets to be empty, so
        // a permission request fails with the manager's no-activity error.
        plugin.f();
        assertNull(plugin.handler.h);
        assertTrue(binding.h.isEmpty() && binding.i.isEmpty());
        assertEquals("PermissionHandler.PermissionManager",
                call(PERMISSIONS, "requestPermissions", List.of(Manifest.permission.CALL_PHONE)).errorCode);
        // Giving the same binding back to a must restore both the activity and the two
        // registrations.
        plugin.a(binding);
        assertSame(activity, plugin.handler.h);
        assertTrue(binding.h.contains(plugin.handler) && binding.i.contains(plugin.handler));
    }

    @Test
    public void permissionsChannelChecksAndRequestsPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Status 1 for granted and 0 for anything else, as read through the manager's
        // checkSelfPermission.
        assertEquals(1, call(PERMISSIONS, "checkPermissionStatus", Manifest.permission.CALL_PHONE).value);
        assertEquals(0, call(PERMISSIONS, "checkPermissionStatus", Manifest.permission.READ_CONTACTS).value);
        // A null argument fails the plugin handler's String and List type checks.
        assertEquals("INVALID_ARGUMENT", call(PERMISSIONS, "checkPermissionStatus", null).errorCode);
        assertEquals("INVALID_ARGUMENT", call(PERMISSIONS, "requestPermissions", null).errorCode);
        assertTrue(call(PERMISSIONS, "openAppSettings", null).notImplemented);

        String[] asked = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
        f.Reply reply = call(PERMISSIONS, "requestPermissions", List.of(asked));
        // A request stays unanswered until the activity's permission result arrives.
        assertFalse(reply.answered);
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Uses the request code the shadow recorded, and relies on the activity passing the result
        // on to the manager as a permission listener. The results are matched by index, giving
        // GRANTED 1 and DENIED 0.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Map.of(Manifest.permission.CALL_PHONE, 1, Manifest.permission.READ_CONTACTS, 0), reply.value);
    }
}
