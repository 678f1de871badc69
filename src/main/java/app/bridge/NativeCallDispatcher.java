/*
 * Bundles several unrelated callback bodies into one class: the constructor stores an integer kind
 * and a payload object, and each interface method casts the payload to the type it needs, picking
 * a branch by kind where it switches on it. The branches build a component from a lookup
 * container, react to a task, run SQLite maintenance on event and dropped-event tables, turn a
 * registration Bundle into a token string or an IOException, unpack a key-event JSON reply, post a
 * gzip-compressed JSON batch over HTTP, and answer named method calls for app icons, contact
 * accounts, vCard sharing and app launching. The two final fields are the only state, so each
 * caller must pair a kind with the payload type its branch casts to, or a ClassCastException
 * follows.
 */
package app.bridge;

import F0.n_2;

import H1.d_2;
import H1.f;
import H1.p_2;

import J1.g_2;

import M1.e_2;
import M1.r_2;

import Z0.i_2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solvevex.os.dialer.MainActivity;

import e2.C_2;
import e2.E_2;
import e2.z_2;

import g1.j_2;
import g1.k_2;

import h1.h_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

import r1.s_2;

import w4.m_2;

/** Shared callback implementation: kind selects the behaviour, payload holds the captured object. */
public final class NativeCallDispatcher implements e_2, f, H1.a_2, d_2, i1.b_2, m_2, w4.c_2 {
    /**
     * Selector read by the switching methods a, b and c; values that match no case fall through to
     * each method's default branch.
     */
    public final int kind;
    /**
     * Captured object whose required type depends on which method runs and with which kind, for
     * example a ScheduledFuture for b's default branch or a MainActivity for j.
     */
    public final Object payload;

    /**
     * Both values are stored as given, with no check that they fit each other.
     */
    public NativeCallDispatcher(int kindCode, Object payloadValue) {
        this.kind = kindCode;
        this.payload = payloadValue;
    }

    /**
     * Kind 1 returns the payload unchanged; every other kind builds a V1.c_2 from the container's
     * Context, the c() value of the container's g_2, two more container lookups and the Executor
     * that container.c resolves for the r_2 held in payload.
     */
    @Override
    public final Object a(C.e_2 container) {
        switch (kind) {
            case 1:
                return payload;
            default:
                Context context = (Context) container.a(Context.class);
                g_2 firebaseApp = (g_2) container.a(g_2.class);
                r_2 backgroundExecutor = (r_2) payload;
                return new V1.c_2(context, firebaseApp.c(), container.b(r_2.a(V1.d_2.class)), container.d(g2.b_2.class), (Executor) container.c(backgroundExecutor));
        }
    }

    /**
     * The task argument is not read. Kind 6 passes the Intent payload to C_2.b, kind 7 calls
     * c(null) on the E_2's b field, and any other kind cancels the ScheduledFuture payload with
     * false, so an execution already running is not interrupted.
     */
    @Override
    public final void b(p_2 task) {
        switch (kind) {
            case 6:
                C_2.b((Intent) payload);
                return;
            case 7:
                ((E_2) payload).b.c(null);
                return;
            default:
                ((ScheduledFuture) payload).cancel(false);
                return;
        }
    }

    /**
     * Kinds 9 to 11 each wrap their SQL in a transaction whose endTransaction sits in finally; if
     * anything throws before setTransactionSuccessful, the work is rolled back.
     */
    @Override
    public final Object c() {
        Object obj = this.payload;
        switch (this.kind) {
            case 9:
                h_2 droppedStore = (h_2) obj;
                HashMap map = new HashMap();
                final n_2 builder = new n_2();
                // The builder starts with null a and c and an empty list b before the row callback
                // gets it.
                builder.a = null;
                builder.b = new ArrayList();
                builder.c = null;
                builder.d = "";
                SQLiteDatabase droppedDb = droppedStore.a();
                droppedDb.beginTransaction();
                try {
                    String[] noArgs = new String[0];
                    final int callbackKind = 4;
                    // Every row of log_event_dropped is read; the cursor goes to h_2.o together
                    // with an e2.n_2 built from the store, the map, the builder and the constant
                    // 4, and h_2.o's result is cast to d1.a_2 and returned only after the commit
                    // is marked.
                    Cursor cursor = droppedDb.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", noArgs);
                    d1.a_2 metrics = (d1.a_2) h_2.o(cursor, new e2.n_2(droppedStore, map, builder, callbackKind));
                    droppedDb.setTransactionSuccessful();
                    return metrics;
                } finally {
                    droppedDb.endTransaction();
                }
            case 10:
                h_2 eventStore = (h_2) obj;
                // Rows older than g.b() minus i.d are treated as expired; for example g.b() of
                // 1,000,000 and i.d of 600,000 give a cutoff of 400,000, so only rows with
                // timestamp_ms below 400,000 are counted and then deleted.
                long cutoff = eventStore.g.b() - eventStore.i.d;
                SQLiteDatabase eventsDb = eventStore.a();
                eventsDb.beginTransaction();
                try {
                    String[] cutoffArgs = {String.valueOf(cutoff)};
                    // Counting per transport_name before the delete lets j record each transport's
                    // count under MESSAGE_TOO_OLD; both statements share cutoffArgs inside one
                    // transaction, so the counted rows are the rows removed.
                    Cursor countCursor = eventsDb.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", cutoffArgs);
                    try {
                        while (countCursor.moveToNext()) {
                            int count = countCursor.getInt(0);
                            String transportName = countCursor.getString(1);
                            eventStore.j(count, d1.c_2.MESSAGE_TOO_OLD, transportName);
                        }
                        countCursor.close();
                        // The number of deleted rows becomes the method's result, boxed as an
                        // Integer.
                        int delete = eventsDb.delete("events", "timestamp_ms < ?", cutoffArgs);
                        eventsDb.setTransactionSuccessful();
                        return delete;
                    } catch (Throwable queryError) {
                        countCursor.close();
                        throw queryError;
                    }
                } finally {
                    eventsDb.endTransaction();
                }
            case 11:
                j_2 storeHolder = (j_2) obj;
                h_2 metricsStore = (h_2) storeHolder.i;
                SQLiteDatabase metricsDb = metricsStore.a();
                metricsDb.beginTransaction();
                try {
                    // Clearing every dropped-event row and stamping last_metrics_upload_ms with
                    // g.b() share one transaction, so either both happen or neither does.
                    metricsDb.compileStatement("DELETE FROM log_event_dropped").execute();
                    metricsDb.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + metricsStore.g.b()).execute();
                    metricsDb.setTransactionSuccessful();
                    return null;
                } finally {
                    metricsDb.endTransaction();
                }
            default:
                // With no database work of its own, this branch fetches an Iterable of a1.j_2 from
                // the store via c with an F.c_2(20) and calls worker.c.a(context, 1, false) once
                // per element; an empty iterable does nothing, and null is returned either way.
                k_2 worker = (k_2) obj;
                F.c_2 loadAllCallback = new F.c_2(20);
                h_2 workerStore = (h_2) worker.b;
                Iterable<a1.j_2> transportContexts = (Iterable) workerStore.c(loadAllCallback);
                for (a1.j_2 transportContext : transportContexts) {
                    worker.c.a(transportContext, 1, false);
                }
                return null;
        }
    }

    /**
     * The task's state is read under its lock a, after s_2.g checks task.c with the message "Task
     * is not yet complete". Cancellation is checked first, then an IOException failure is rethrown
     * as is, any other failure is wrapped in H1.g_2, and only then is e taken as the result
     * Bundle.
     */
    @Override
    public final Object d(p_2 task) throws IOException {
        ((a1.h_2) payload).getClass();
        Object taskResult;
        synchronized (task.a) {
            s_2.g("Task is not yet complete", task.c);
            if (task.d) {
                throw new CancellationException("Task is already canceled.");
            }
            if (task.f instanceof IOException) {
                throw (IOException) task.f;
            }
            Exception failure = task.f;
            if (failure != null) {
                throw new H1.g_2(failure);
            }
            taskResult = task.e;
        }
        Bundle bundle = (Bundle) taskResult;
        // A missing Bundle is reported as SERVICE_NOT_AVAILABLE.
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // registration_id wins over unregistered, which wins over error; a Bundle holding both an
        // id and an error still returns the id.
        String registrationId = bundle.getString("registration_id");
        if (registrationId != null) {
            return registrationId;
        }
        String unregistered = bundle.getString("unregistered");
        if (unregistered != null) {
            return unregistered;
        }
        String error = bundle.getString("error");
        // The error value RST maps to INSTANCE_ID_RESET; any other non-null error becomes the
        // IOException message unchanged.
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (error != null) {
            throw new IOException(error);
        }
        // A Bundle with none of the three keys is logged with a stack trace and reported as
        // SERVICE_NOT_AVAILABLE.
        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    @Override
    public void e(Object obj) {
        boolean handled;
        if (obj != null) {
            try {
                JSONObject jsonObject = (JSONObject) obj;
                handled = jsonObject.getBoolean("handled");
            } catch (JSONException exception) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + exception);
                handled = false;
            }
        } else {
            handled = false;
        }
        ((U.f) ((NativeCallDispatcher) payload).payload).e(handled);
    }

    /**
     * Sends the batch in request.h to the URL in request.g as gzip-compressed JSON and maps the
     * outcome to a Y0.b_2 of status code, optional redirect URL and a long value. Host lookup or
     * connect failures while opening the output stream return 500; encoding and other write-time
     * IOExceptions return 400; neither throws.
     */
    public Y0.b_2 postRequest(B0.c_2 request) throws IOException {
        Y0.b_2 response;
        Y0.c_2 backend = (Y0.c_2) payload;
        String logTag = "TRuntime." + "CctTransportBackend";
        URL url = (URL) request.g;
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connecting may take up to 30,000 ms; the read timeout comes from the backend's g field.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; a 301, 302 or 307 is handed back to the caller with its
        // Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/" + "3.1.8" + " android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        // The API key header is sent only when request.i_3 is non-null.
        String apiKey = (String) request.i_3;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                try {
                    n4.h_2 encoderHolder = backend.a;
                    i_2 batch = (i_2) request.h;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
                    S1.d_2 encoderConfig = (S1.d_2) encoderHolder.g;
                    S1.e_2 jsonEncoder = new S1.e_2(bufferedWriter, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d);
                    // f and then h are called on the encoder, and its writer b is flushed so
                    // buffered characters reach the gzip stream before that stream is closed.
                    jsonEncoder.f(batch);
                    jsonEncoder.h();
                    jsonEncoder.b.flush();
                } catch (Throwable writeError) {
                    try {
                        gzipStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                gzipStream.close();
            } catch (Throwable streamError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (UnknownHostException | ConnectException e) {
            x1.a_2.v("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new Y0.b_2(500, null, 0L);
        } catch (Q1.b_2 | IOException e) {
            x1.a_2.v("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new Y0.b_2(400, null, 0L);
        }
        // The status is read only after the body is fully written; an IOException from here on
        // propagates to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format("Status Code: %d", responseCode));
        }
        x1.a_2.t("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        x1.a_2.t("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // For example a 307 whose Location header names another URL returns Y0.b_2(307, that URL,
        // 0) and leaves the body unread.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new Y0.b_2(responseCode, new URL(headerField), 0L);
        }
        // Any other non-200 code, such as 404 or 503, returns with a null URL and 0, again without
        // reading the body.
        if (responseCode != 200) {
            return new Y0.b_2(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        try {
            // The body is decompressed only when the response declares gzip encoding; otherwise
            // the raw stream is read.
            InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Z0.m_2.a parses the body reader, and its a field becomes the response's long
                // value.
                response = new Y0.b_2(responseCode, null, Z0.m_2.a(new BufferedReader(new InputStreamReader(bodyStream))).a);
            } catch (Throwable readError) {
                if (bodyStream != null) {
                    try {
                        bodyStream.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }
                }
                throw readError;
            }
            if (bodyStream != null) {
                bodyStream.close();
            }
        } catch (Throwable streamError) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    streamError.addSuppressed(closeError);
                }
            }
            throw streamError;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    @Override
    public void j(F0.e_2 call, final v4.f result) {
        final String method = (String) call.g;
        final MainActivity mainActivity = (MainActivity) payload;
        Log.d(mainActivity.logTag, "Method call received: " + method);
        if (method == null) {
            result.c();
            return;
        }
        switch (method) {
            case "getAppIcon":
                final String packageName = (String) call.a("package");
                if (packageName == null) {
                    result.a("INVALID_ARGUMENT", "Package name is required", null);
                    return;
                }
                try {
                    Log.d(mainActivity.logTag, "Getting app icon for package: " + packageName);
                    PackageManager packageManager = mainActivity.getPackageManager();
                    // A package that is not installed yields result.b(null), not an error code;
                    // every other failure also yields null.
                    PackageItemInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Drawable icon = appInfo.loadIcon(packageManager);
                    // A BitmapDrawable supplies its bitmap directly; any other drawable is drawn
                    // onto a new ARGB_8888 bitmap sized to its intrinsic width and height.
                    Bitmap iconBitmap = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = icon instanceof BitmapDrawable ? null : new Canvas(iconBitmap);
                    if (canvas != null) {
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    result.b(byteArrayOutputStream.toByteArray());
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(mainActivity.logTag, "Package " + packageName + " not found", e);
                    result.b(null);
                    return;
                } catch (Exception e) {
                    Log.e(mainActivity.logTag, "Error getting app icon for " + packageName, e);
                    result.b(null);
                    return;
                }
            case "getAccountsForContact":
                final String contactId = (String) call.a("contactId");
                Log.d(mainActivity.logTag, "Contact ID: " + contactId);
                // A missing contactId is rejected with INVALID_ARGUMENT before MainActivity is
                // asked.
                if (contactId == null) {
                    result.a("INVALID_ARGUMENT", "Contact ID is required", null);
                    return;
                }
                try {
                    // The list from MainActivity is passed back unchanged; any exception becomes
                    // an ERROR result carrying its message.
                    ArrayList accounts = mainActivity.getAccountsForContact(contactId);
                    Log.d(mainActivity.logTag, "Found accounts: " + accounts);
                    result.b(accounts);
                    return;
                } catch (Exception e) {
                    Log.e(mainActivity.logTag, "Error getting accounts", e);
                    result.a("ERROR", "Failed to get accounts: " + e.getMessage(), null);
                    return;
                }
            case "shareVCard":
                String vCard = (String) call.a("vCard");
                final String contactName = (String) call.a("contactName");
                try {
                    String baseName = "contact";
                    if (contactName != null) {
                        // Each character outside ASCII letters and digits becomes an underscore,
                        // so Ana María gives Ana_Mar_a.vcf; a null name gives contact.vcf, and an
                        // equal name overwrites the earlier file in the cache directory.
                        Pattern namePattern = Pattern.compile("[^a-zA-Z0-9]");
                        String sanitizedName = namePattern.matcher(contactName).replaceAll("_");
                        baseName = sanitizedName;
                    }
                    String fileName = baseName + ".vcf";
                    File file = new File(mainActivity.getCacheDir(), fileName);
                    // A null vCard still produces a file, just an empty one.
                    if (vCard == null) {
                        vCard = "";
                    }
                    byte[] bytes = vCard.getBytes(Charsets.UTF_8);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(bytes);
                    } catch (Throwable writeError) {
                        try {
                            fileOutputStream.close();
                        } catch (Throwable closeError) {
                            writeError.addSuppressed(closeError);
                        }
                        throw writeError;
                    }
                    fileOutputStream.close();
                    // FileProvider.d turns the cache file into a content URI under the given
                    // authority, so the receiving app gets a URI rather than a file path.
                    Uri fileUri = FileProvider.d(mainActivity.getApplicationContext(), "com.solvevex.os.dialer.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/x-vcard");
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file URI.
                    // setFlags replaces any flags set before.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Success is reported as soon as the chooser starts, not when sharing
                    // finishes.
                    mainActivity.startActivity(Intent.createChooser(intent, "Ki\u015fiyi Payla\u015f"));
                    result.b(null);
                    return;
                } catch (Exception e) {
                    // SHARE_ERROR puts the exception message in the details argument rather than
                    // in the message.
                    result.a("SHARE_ERROR", "Failed to share contact", e.getMessage());
                    return;
                }
            case "launchApp":
                final String targetPackage = (String) call.a("package");
                String mimeType = (String) call.a("mimeType");
                final String launchContactId = (String) call.a("contactId");
                try {
                    // A null contactId is queried as an empty string, so the lookup simply matches
                    // no rows.
                    String selectionId = launchContactId == null ? "" : launchContactId;
                    ContentResolver contentResolver = mainActivity.getContentResolver();
                    Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                    String[] selectionArgs = {selectionId};
                    Cursor phoneCursor = contentResolver.query(phoneUri, projection, selection, selectionArgs, null);
                    String phoneNumber = null;
                    if (phoneCursor != null) {
                        try {
                            if (phoneCursor.moveToFirst()) {
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                        } catch (Throwable queryError) {
                            phoneCursor.close();
                            throw queryError;
                        }
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                    // Null contactId and mimeType are both replaced by empty strings before
                    // getContactDataUri builds the data URI.
                    String dataId = launchContactId == null ? "" : launchContactId;
                    if (mimeType == null) {
                        mimeType = "";
                    }
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    // setPackage limits the VIEW intent to targetPackage; NEW_TASK starts that
                    // app's activity in its own task.
                    viewIntent.setPackage(targetPackage);
                    viewIntent.setData(mainActivity.getContactDataUri(dataId, mimeType));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(viewIntent);
                    result.b(null);
                    return;
                } catch (Exception e) {
                    Log.e("MainActivity", "Error launching app", e);
                    result.a("LAUNCH_ERROR", "Failed to launch app: " + e.getMessage(), null);
                    return;
                }
            default:
                result.c();
                return;
        }
    }

    @Override
    public void z(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) payload;
        z_2 subscriber = (z_2) obj;
        if (firebaseMessaging.e.c() && subscriber.h.a() != null) {
            boolean syncing;
            synchronized (subscriber) {
                syncing = subscriber.g;
            }
            if (!syncing) {
                subscriber.f(0L);
            }
        }
    }
}
