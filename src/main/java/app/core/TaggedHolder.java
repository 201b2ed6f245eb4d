/*
 * Wraps one object in a single class that serves many unrelated interfaces. Each constructor
 * stores its argument, or a fresh container, in payload and records a kind number. Most methods
 * cast payload to the type they need, so they work only on an instance built by the matching
 * constructor and throw ClassCastException otherwise. The float[16] kind acts as a 4x4 transform
 * that is built by chaining rotate and translate calls and read with mapX, mapY and mapZ. The
 * remaining methods answer token, breadcrumb, telemetry, scheduling, flag, ad and DASH index
 * callbacks, mostly by forwarding to the stored object.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import com.adobe.xmp.impl.xpath.XMPPath;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

import peach.lib.exif.ExifInvalidFormatException;

import app.tasks.b10;
import app.tasks.c51;
import app.tasks.e3_2;
import app.tasks.ja1;
import app.tasks.jn;
import app.tasks.kw;
import app.tasks.vm;

public class TaggedHolder implements Provider, DashSegmentIndex, e3_2, c51, vm, ja1, RemoteCall, AnalyticsEventReceiver, BreadcrumbSource, wa.a_2.a_3, Continuation, OnCompleteListener {
    /**
     * The typed constructors set 5 provider, 6 RangedUri, 7 preferences, 8 b10, 9 u6.g_2, 10
     * NativeAdView, 11 kw, 12 TelemetryData, 14 FirebaseMessaging, 15 db.p_2, 16 ScheduledFuture
     * and 17 filter. Within this class, only toString reads the value.
     */
    public final int kind;
    /**
     * Not final: registerBreadcrumbHandler replaces it after construction, and the matrix methods
     * rewrite the array's contents in place.
     */
    public Object payload;

    public TaggedHolder(b10 listener) {
        kind = 8;
        payload=listener;
    }
    /**
     * Only 2, 3 and 4 get a typed container and 13 leaves payload null. Every other value,
     * including numbers the typed constructors use, gets an empty ArrayDeque.
     */
    public TaggedHolder(int kind) {
        this.kind=kind;
        switch(kind){
            case 2:
                payload = new ArrayList(5);
                break;
            case 3:
                payload = new HashMap();
                break;
            case 4:
                payload=new float[16];

                // Must follow the allocation, because setIdentity casts payload to float[]. The
                // rotate and translate methods rely on a fresh kind-4 holder starting as the
                // identity.
                setIdentity();
                break;
            case 13:
            break;
            default:
                payload=new ArrayDeque();

        }
    }

    public TaggedHolder(kw callback) {
        kind = 11;
        payload=callback;
    }

    public TaggedHolder(u6.g_2 target) {
        kind = 9;
        payload=target;
    }

    public TaggedHolder(TelemetryData telemetry) {
        kind = 12;
        payload=telemetry;
    }

    public TaggedHolder(db.p_2 sp) {
        kind = 15;
        payload=sp;
    }

    /**
     * Needs kind 12. The telemetry goes to the client's service first, and the task source gets
     * its null result only after that call returns.
     */
    public void accept(Object client, Object result) {
        TelemetryData telemetry = (TelemetryData) payload;
        BaseGmsClient apiClient = (m7.d_2) client;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) result;
        com.google.android.gms.common.api.Api<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> api = m7.c_2.i;
        ((m7.b_2) apiClient.getService()).q3(telemetry);
        taskCompletionSource.setResult(null);
    }

    /**
     * Needs kind 16. Runs whether the task succeeded or failed, and cancel(false) does not
     * interrupt a future that is already running.
     */
    public void onComplete(Task task) {
        ScheduledFuture scheduledFuture = (ScheduledFuture) payload;
        scheduledFuture.cancel(false);
    }

    public TaggedHolder(Provider provider) {
        kind = 5;
        payload=provider;
    }

    public TaggedHolder(ScheduledFuture future) {
        kind = 16;
        payload=future;
    }

    /**
     * Turns the reply bundle into a token string, where registration_id wins, then unregistered.
     * Otherwise the error entry becomes the exception message, with RST mapped to
     * INSTANCE_ID_RESET. A null bundle, or one with none of these entries, ends as
     * SERVICE_NOT_AVAILABLE.
     */
    public Object then(Task task) {
        try {
            Bundle bundle = (Bundle) task.getResult(IOException.class);
            if (bundle != null) {
                String token = bundle.getString("registration_id");
                if (token == null) {
                    token = bundle.getString("unregistered");
                    if (token != null) {
                        return token;
                    }
                    String error = bundle.getString("error");
                    // A bundle holding only error "RST" throws IOException("INSTANCE_ID_RESET"),
                    // while error "TIMEOUT" would throw IOException("TIMEOUT").
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    } else if (error != null) {
                        throw new IOException(error);
                    } else {
                        String response = String.valueOf(bundle);
                        // 21 is the length of the prefix appended next, so the buffer never has to
                        // grow.
                        StringBuilder sb = new StringBuilder(response.length() + 21);
                        sb.append("Unexpected response: ");
                        sb.append(response);
                        Log.w("FirebaseMessaging", sb.toString(), new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                } else {
                    return token;
                }
            } else {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } catch (Throwable t) {
            // This also catches the IOExceptions thrown above and rethrows them unchanged, even
            // though then() declares no checked exception.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original Throwable is thrown as is. The call site
        // infers an unchecked T, which lets it compile without a throws clause.
        throw (T) thrown;
    }


    public TaggedHolder(FirebaseMessaging FCM){
        kind=14;
        payload=FCM;

    }


    /**
     * Needs kind 8 and passes the argument straight to the stored b10.
     */
    public void e(zzal zzal){
        ((b10)payload).c(zzal);
    }


    /**
     * Needs kind 11. A null message still yields text, because String.valueOf makes it "Internal
     * error: null". A RemoteException from the call is logged, not rethrown.
     */
    public void o(Throwable th) {
        try {
            ((kw)payload).H("Internal error: ".concat(String.valueOf(th.getMessage())));
        } catch (RemoteException e) {
            logging.AdLog.error("", e);
        }

    }
    /**
     * Together with the other index methods here, this describes one segment, numbered 0, starting
     * at time 0. getDurationUs returns the period duration given as its second argument, and
     * getSegmentUrl returns the stored RangedUri (kind 6).
     */
    public long getTimeUs(long l) {
        return 0L;
    }

    public long b(long j, long j2) {
        return 0L;
    }

    public long getDurationUs(long j, long j2) {
        return j2;
    }

    public long f(long j, long j2) {
        return 0L;
    }

    /**
     * Needs kind 11. Wraps the Uri in a one-element list before sending it, and logs a
     * RemoteException rather than rethrowing it.
     */
    public void g(Object result) {
        Uri uri=(Uri)result;
        try {
            (((kw) payload)).O2(Collections.singletonList(uri));
        }catch(RemoteException e) {
            logging.AdLog.error("", e);
        }
    }

    /**
     * Equals Long.MIN_VALUE + 1, whatever the arguments.
     */
    public long getNextSegmentAvailableTimeUs(long j, long j2) {
        return -9223372036854775807L;
    }

    /**
     * Replaces whatever the constructor stored; onEvent reads it back as the handler.
     */
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        payload =handler;
        // The isLoggable check keeps the debug line out unless the FirebaseCrashlytics tag is
        // enabled at DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Until a handler is registered, payload holds whatever the constructor stored. A null payload
     * drops events silently, and a non-null payload that is not a BreadcrumbHandler throws
     * ClassCastException at the cast.
     */
    public void onEvent(String str, Bundle bundle) {
        BreadcrumbHandler handler = (BreadcrumbHandler)payload;
        if (handler != null) {
            try {
                // A "login" event with parameter method="email" becomes "$A$:" followed by a JSON
                // object holding name "login" and parameters {"method":"email"}. If serialization
                // fails, a warning is logged and the event is dropped.
                handler.handleBreadcrumb("$A$:" + toEventJson(str, bundle));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    public static String toEventJson(String name, Bundle bundle) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        // Bundle values go in exactly as get returns them. A value org.json rejects, such as a NaN
        // double, throws JSONException to the caller.
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    public boolean isExplicit() {
        return true;
    }

    public long getFirstSegmentNum() {
        return 0;
    }

    public long getSegmentCount(long j) {
        return 1;
    }

    public long getAvailableSegmentCount(long j, long j2) {
        return 1;
    }

    public RangedUri getSegmentUrl(long j) {
        return (RangedUri)payload;
    }

    /**
     * Needs kind 9. j is subtracted from System.currentTimeMillis(), so it is treated as a start
     * time on that clock; a j taken 250 ms ago passes 250.
     */
    public void B(int i, long j) {
        u6.g_2 target = (u6.g_2)payload;
        target.v.a(i, System.currentTimeMillis() - j);
    }

    /**
     * Uses the same elapsed-time computation as B, forwarded along with str and three nulls.
     */
    public void j(int i, long j, String str) {
        u6.g_2 target = (u6.g_2)payload;
        target.v.e(i, System.currentTimeMillis() - j, null, null, null, str);
    }

    public TaggedHolder(RangedUri segment) {
        kind = 6;
        payload=segment;
    }

    /**
     * Fills one config per priority: DEFAULT gets delta 30000 and maximum delay 86400000, HIGHEST
     * gets 1000 and 86400000, VERY_LOW gets 86400000 for both plus the flags.
     */
    public Object get() {
        // Needs kind 5 with a Provider whose get returns a Clock. The clock is fetched before the
        // configs are built, but a null clock is only rejected at the end.
        Clock clock = (Clock) ((Provider) payload).get();

        HashMap<Priority, com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue> configs = new HashMap<>();
        com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.Builder defaultConfig = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.builder();
        defaultConfig.setDelta(30000L);
        defaultConfig.setMaxAllowedDelay(86400000L);
        configs.put(Priority.DEFAULT, defaultConfig.build());
        com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.Builder highestConfig = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.builder();
        highestConfig.setDelta(1000L);
        highestConfig.setMaxAllowedDelay(86400000L);
        configs.put(Priority.HIGHEST, highestConfig.build());
        com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.Builder veryLowConfig = com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.ConfigValue.builder();
        veryLowConfig.setDelta(86400000L);
        veryLowConfig.setMaxAllowedDelay(86400000L);
        // These flags restrict very-low-priority jobs to an unmetered network and an idle device.
        Set flags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag[]{
                com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag.NETWORK_UNMETERED,
                com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.Flag.DEVICE_IDLE})));
        // Flags are set directly on the builder's field, which requires that builder() returned
        // this subtype.
        com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue.Builder veryLowBuilder = (com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue.Builder) veryLowConfig;
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowBuilder.flags = flags;
        configs.put(Priority.VERY_LOW, veryLowBuilder.build());
        if (clock != null) {
            // Every value of Priority needs its own put above; adding a priority without one makes
            // this throw.
            if (configs.keySet().size() < Priority.values().length) {
                throw new IllegalStateException("Not all priorities have been configured");
            }
            new HashMap<>();
            return new com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig(clock, configs);
        }
        throw new NullPointerException("missing required property: clock");
    }

    public TaggedHolder(NativeAdView adView) {
        kind = 10;
        payload=adView;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        // Needs kind 10. Reads the view's p field on each call, so nothing is sent while it is
        // null, and a null scale type is ignored the same way.
        jn delegate = ((NativeAdView)payload).p;
        if (delegate != null && scaleType != null) {
            try {
                // The scale type is wrapped in an ObjectHandle before it is passed to the
                // delegate. A RemoteException is logged, not rethrown.
                delegate.o2(new wrapper.ObjectHandle<>(scaleType));
            } catch (RemoteException e) {
                logging.AdLog.error("Unable to call setMediaViewImageScaleType on delegate", e);
            }
        }
    }


    /**
     * Zeroes all 16 entries, then sets indices 0, 5, 10 and 15, the diagonal of a 4x4 matrix.
     */
    public void setIdentity() {
        Arrays.fill((float[])payload, 0);
        ((float[])payload)[15] = 1;
        ((float[])payload)[10] = 1;
        ((float[])payload)[5] = 1;
        ((float[])payload)[0] = 1;
    }

    /**
     * Entries are stored at row*4+col, and the result is payload × other. Because mapX, mapY and
     * mapZ treat points as row vectors, other's transform applies after the ones already in
     * payload. The temporary array is needed because payload entries are still read while the
     * result is built. The result is copied back into the same array rather than replacing it.
     */
    public void multiplyMatrix(float[] other) {
        float[] result = new float[16];
        for (int i = 0; i < 4; i++) {
            int i2 = i * 4;
            for (int i3 = 0; i3 < 4; i3++) {
                result[i2 + i3] = (((float[])payload)[i2 + 0] * other[i3]) + (((float[])payload)[i2 + 1] * other[i3 + 4]) + (((float[])payload)[i2 + 2] * other[i3 + 8]) + (((float[])payload)[i2 + 3] * other[i3 + 12]);
            }
        }
        for (int i4 = 0; i4 < 16; i4++) {
            ((float[])payload)[i4] = result[i4];
        }
    }

    /**
     * sin and cos fill the sine and cosine slots. For a 90° turn, pass sin=1 and cos=0.
     */
    public void rotateX(float sin, float cos) {
        // A fresh kind-4 holder supplies an identity matrix, so only the four rotation slots need
        // writing. With sin=1 and cos=0, point (0,1,0) maps to (0,0,1).
        float[] matrix = (float[]) new TaggedHolder(4).payload;
        matrix[5] = cos;
        matrix[6] = sin;
        matrix[9] = -sin;
        matrix[10] = cos;
        multiplyMatrix(matrix);
    }

    public void rotateY(float sin, float cos) {
        // With sin=1 and cos=0, point (1,0,0) maps to (0,0,-1), since mapX reads slot 0 and mapZ
        // reads slot 2.
        float[] matrix = (float[]) new TaggedHolder(4).payload;
        matrix[0] = cos;
        matrix[2] = -sin;
        matrix[8] = sin;
        matrix[10] = cos;
        multiplyMatrix(matrix);
    }

    public void rotateZ(float sin, float cos) {
        // With sin=1 and cos=0, point (1,0,0) maps to (0,1,0).
        float[] matrix = (float[]) new TaggedHolder(4).payload;
        matrix[0] = cos;
        matrix[1] = sin;
        matrix[4] = -sin;
        matrix[5] = cos;
        multiplyMatrix(matrix);
    }

    public void translate(float x, float y) {
        // Only x and y are set, and slot 14 stays 0, so z is never shifted. Slots 12 and 13 are
        // the constants that mapX and mapY add.
        float[] matrix = (float[]) new TaggedHolder(4).payload;
        matrix[12] = x;
        matrix[13] = y;
        multiplyMatrix(matrix);
    }

    /**
     * Treats the point as (x, y, z, 1). Slots 3, 7, 11 and 15 are never read by the map methods,
     * so there is no perspective divide.
     */
    public float mapX(float x, float y, float z) {
        return (x * ((float[])payload)[0]) + (y * ((float[])payload)[4]) + (z * ((float[])payload)[8]) + ((float[])payload)[12];
    }

    public float mapY(float x, float y, float z) {
        return (x * ((float[])payload)[1]) + (y * ((float[])payload)[5]) + (z * ((float[])payload)[9]) + ((float[])payload)[13];
    }

    public float mapZ(float x, float y, float z) {
        return (x * ((float[])payload)[2]) + (y * ((float[])payload)[6]) + (z * ((float[])payload)[10]) + ((float[])payload)[14];
    }

    /**
     * Needs a List payload, such as the one kind 2 creates; toString relies on this method and
     * getItem.
     */
    public int size(){
        return ((List)payload).size();
    }


    /**
     * The list cast is unchecked, but the element is cast on return, so an element that is not a
     * PathSegment throws here.
     */
    public path.PathSegment getItem(int i){
        return ((List<path.PathSegment>)payload).get(i);
    }

    /**
     * Needs kind 17. Pulls events from the reader until event 5 and files each one into the
     * result: headers into data.a, entries through data.b(...), and byte blocks into the data.b
     * field or the data.c list. Event numbers outside 0 to 4 are ignored.
     */
    public hc.b_2 readExif(InputStream is) throws IOException, ExifInvalidFormatException {
        hc.c_2 filter= ((hc.c_2)payload);
        hc.f_2 reader = new hc.f_2(is, 63,filter);
        hc.b_2 data = new hc.b_2(reader.a.q.order());
        // read parser events until the end event (5)
        for (int event = reader.f(); event != 5; event = reader.f()) {
            switch(event) {
                case 0:
                    hc.h_2 header = new hc.h_2(reader.e);
                    // Each header goes to the slot matching its own a value, so a repeated value
                    // replaces the earlier header.
                    data.a[header.a] = header;
                    break;
                case 1:
                   hc.g_2 entry = reader.f;
                    // Entries for which e() is false are not filed now. Their offset is queued in
                    // reader.p only when it is at least reader.a.o, and is dropped otherwise.
                    if (entry.e()) {
                        data.b(entry.e_4).e(entry);
                    } else {
                        int offset = entry.g;
                        if (offset >= reader.a.o) {
                            reader.p.put(offset, new hc.f_2.a_2(entry, true));
                        }
                    }
                    break;
                case 2:
                    entry = reader.f;
                    // Entries whose b_4 is 7 go through reader.g before being filed like the rest.
                    if (entry.b_4 == 7) {
                        reader.g(entry);
                    }
                    data.b(entry.e_4).e(entry);
                    break;
                case 3:
                    entry = reader.i;
                    // The buffer size is entry.d(0) cast to int, or 0 when there is no entry. The
                    // bytes are kept only if a single read fills the buffer, so a short read drops
                    // the block.
                    byte[] data3 = new byte[entry != null ? (int) entry.d(0) : 0];
                    if (data3.length == reader.a.read(data3)) {
                        data.b = data3;
                    }
                    break;
                case 4:
                    entry = reader.h;
                    byte[] data4 = new byte[entry != null ? (int) entry.d(0) : 0];
                    if (data4.length == reader.a.read(data4)) {
                        // Stores the block at index reader.g.a, padding with nulls first. With two
                        // blocks already held and index 4, nulls go at 2 and 3 and the block at 4.
                        int index = reader.g.a;
                        if (index < data.c.size()) {
                            data.c.set(index, data4);
                        } else {
                            int size = data.c.size();
                            while (size < index) {
                                data.c.add(null);
                                size++;
                            }
                            data.c.add(data4);
                        }
                    }
                    break;
            }
        }
        return data;
    }
    public TaggedHolder(hc.c_2 filter){
        kind = 17;
        payload = filter;

    }
    /**
     * Needs kind 3. Only a null lookup falls back, so a key mapped to null also returns
     * defaultValue. The cast to T is unchecked, so a wrong type fails at the caller.
     */
    public   <T> T getOrDefault(Object key, T defaultValue) {
        Object v;
        if ((v = ((HashMap)payload).get(key)) != null)
            return (T)v;
        return defaultValue;
    }


    /**
     * Needs kind 7. A missing key, a null payload or any error while reading all give false.
     */
    public boolean getBoolFlag(String name) {
        try {
            if (payload == null){
                return false;
            }
            return ((SharedPreferences) payload).getBoolean(name,false);

        } catch (Throwable t) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", t);
        }

        return false;
    }

    /**
     * Any failure leaves payload null rather than throwing, so getBoolFlag then answers false for
     * every name.
     */
    public TaggedHolder(Context context) {
        kind = 7;

        try {
            // Uses the Context that h7.h_2.a returns, and a null result also leaves payload null.
            context = h7.h_2.a(context);
            payload = (context == null ? null : context.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE));
        } catch (Throwable t) {

            Log.w("GmscoreFlag", "Error while getting SharedPreferences ", t);
            payload = null;
        }
    }

    public String toString(){
        // Only kind 2 gets a custom form; other kinds use Object.toString.
        switch (kind){
            default:
                return super.toString();
            case 2:
                StringBuffer stringbuffer= new StringBuffer();
                // Starts at 1, so element 0 is never printed. For items a,b,c,d where c is a
                // STRUCT_FIELD_STEP, the output is "b/cd".
                for(int i=1;i<size();i++){
                    // append each element, with / before the next one if needed
                    stringbuffer.append(getItem(i));
                    // The i<size()-1 test runs first, so the last element never reads past the end
                    // of the list.
                    if (i<size()-1&& (getItem(i+1).kind ==XMPPath.STRUCT_FIELD_STEP|| getItem(i + 1).kind ==XMPPath.QUALIFIER_STEP)) {
                        stringbuffer.append('/');
                    }
                }

                return  stringbuffer.toString();
        }

    }
}
