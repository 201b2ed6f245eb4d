/*
 * Each instance holds a numeric kind and two untyped slots, first and second, and implements many
 * callback, factory and listener interfaces at once. The constructor used decides the kind and
 * what each slot holds. Every interface method casts the slots back to the types its matching
 * constructor stored, so calling a method meant for another kind ends in a ClassCastException or
 * acts on the wrong objects. Several methods switch on kind to choose a behaviour: postEvent,
 * onResult, onError, onAdFailedToLoad, attachCallback and toString. The kinds cover pending-result
 * chaining, Base64 string building, a parameter map, key handling, ad and interstitial loading,
 * engine replacement and offline ping storage.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.android.gms.internal.ads.zzbpt;
import com.google.android.gms.internal.ads.zzdey;
import com.google.android.gms.internal.ads.zzetp;
import com.google.android.gms.internal.ads.zzfyy;

import decoder.DecoderStats;
import errors.LoadError;
import helpers.DatabaseCallable;
import helpers.EventRunnable;
import helpers.PingScheduler;
import helpers.ServiceUtil;
import logging.AdLog;
import mediation.LoadCallback;
import runnables.ChainedRunnable;
import runtime.AdRuntime;
import wrapper.ObjectHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Nothing checks kind except the switches inside individual methods, so callers must match each
 * method to the constructor they used.
 */
@Deprecated
public class TaggedTask implements Operation, SuccessCallback, FailureCallback, LoadCallback, ValueProvider, ResultCallback, AdFactory, ListenerRegistrar, Transform, InterstitialShower, HtmlLoadListener {

    // Selects which of the behaviours below this instance performs.
    public final int kind;

    /**
     * Primary slot. It holds a PendingResult for the plain int constructor, a
     * ByteArrayOutputStream for kind 4, a HashMap for kind 2, and constructor arguments for the
     * other kinds.
     */
    public Object first;

    /**
     * Secondary slot. For kind 2 it caches the read-only params snapshot and stays null until
     * getParams runs. For kind 4 it is the Base64 encoder, and for other plain int kinds it is an
     * AtomicInteger counter.
     */
    public Object second;

    /**
     * Kind 2 gets a mutable map and leaves second null. Kind 4 gets a Base64 encoder writing into
     * a byte buffer. Any other value gets a PendingResult, a counter starting at 0, and a
     * completion listener.
     */
    public TaggedTask(int kind) {
        this.kind = kind;
        if (kind != 2) {
            if (kind != 4) {
                this.first = new PendingResult<>();
                this.second = new AtomicInteger(0);
                PendingResult result = (PendingResult) this.first;
                CompletionListener listener = new CompletionListener(this);
                TaskExecutor executor = ExecutorPool.sharedExecutor;
                // The listener runs on the shared executor once the result completes, for example
                // after reportException sets an exception.
                result.addListener(new ChainedRunnable(result, listener), executor);
                return;
            }
            // 4096 is only the starting buffer capacity; the buffer grows as more is written.
            this.first = new ByteArrayOutputStream(4096);
            // The output is one line using the URL-safe alphabet.
            this.second = new Base64OutputStream((ByteArrayOutputStream) this.first, Base64.NO_WRAP | Base64.URL_SAFE);
            return;
        }
        this.first = new HashMap<>();
    }

    public TaggedTask(AdSession session, SessionRequest request) {
        this.kind = 0;
        this.first = session;
        this.second = request;
    }

    public TaggedTask(Context context, String id) {
        this.kind = 11;
        this.first = context;
        this.second = id;
    }

    public TaggedTask(Handler handler, AudioEventListener listener) {
        this.kind = 3;
        // Calling getClass on a null handler throws NullPointerException here, so later posts for
        // kind 3 need no null check.
        handler.getClass();
        this.first = handler;
        this.second = listener;
    }

    /**
     * The engine goes in first and the manager in second, reversed from most constructors;
     * onEngineLoaded depends on this order.
     */
    public TaggedTask(EngineManager manager, EngineReference engine) {
        this.kind = 7;
        this.second = manager;
        this.first = engine;
    }

    public TaggedTask(MediationAdapterHolder holder, MediationListener listener) {
        this.kind = 9;
        this.second = holder;
        this.first = listener;
    }

    public TaggedTask(AdComponentBuilder builder, AdFactory factory) {
        this.kind = 13;
        this.first = builder;
        this.second = factory;
    }

    /**
     * Both kind 26 constructors fill exactly one slot and leave the other null.
     */
    public TaggedTask(ValueSource source) {
        this.kind = 26;
        this.first = source;
        this.second = null;
    }

    public TaggedTask(ValueConsumer consumer) {
        this.kind = 26;
        this.first = null;
        this.second = consumer;
    }

    /**
     * Rejects any class the handler does not list, except Void. Void passes here, but
     * createPrimitive refuses it later.
     */
    public TaggedTask(InternalKeyHandler handler, Class primitiveClass) {
        this.kind = 25;
        if (!handler.supportedPrimitives().contains(primitiveClass) && !Void.class.equals(primitiveClass)) {
            throw new IllegalArgumentException(String.format("Given internalKeyMananger %s does not support primitive class %s", new Object[]{handler.toString(), primitiveClass.getName()}));
        } else {
            this.first = handler;
            this.second = primitiveClass;
        }
    }

    /**
     * onResult forwards values to onSuccess.onEngineLoaded, and onError calls
     * onFailure.attachCallback without passing the throwable.
     */
    public TaggedTask(SuccessCallback onSuccess, FailureCallback onFailure) {
        this.kind = 12;
        this.first = onSuccess;
        this.second = onFailure;
    }

    public TaggedTask(OfflinePingStore store, OfflinePing ping) {
        this.kind = 22;
        this.first = store;
        this.second = ping;
    }

    public TaggedTask(InterstitialLoader loader, AdapterHolder holder) {
        this.kind = 23;
        this.first = loader;
        this.second = holder;
    }

    public TaggedTask(LoadFailureListener listener, MediationListener mediationListener) {
        this.kind = 10;
        this.first = listener;
        this.second = mediationListener;
    }

    public TaggedTask(ValidatorBridge bridge, Map params) {
        this.kind = 16;
        this.first = bridge;
        this.second = params;
    }

    public TaggedTask(String name, EventHandler handler) {
        this.kind = 18;
        this.first = name;
        this.second = handler;
    }

    /**
     * runTask uses only the queue's executor; the concurrent map starts empty.
     */
    public TaggedTask(TaskQueue queue) {
        this.kind = 20;
        this.second = queue;
        this.first = new ConcurrentHashMap();
    }

    public TaggedTask(DatabaseProvider provider, TaskExecutor executor) {
        this.kind = 21;
        this.first = provider;
        this.second = executor;
    }

    public TaggedTask(InterstitialShower shower, AdEventTarget target) {
        this.kind = 15;
        this.first = shower;
        this.second = target;
    }

    public TaggedTask(Executor executor, DeliveryTarget target) {
        this.kind = 17;
        this.first = executor;
        this.second = target;
    }

    public TaggedTask(AdConfiguration configuration, ResponseInfo info) {
        this.kind = 19;
        this.first = configuration;
        this.second = info;
    }

    public TaggedTask(ListenerHolder holder, ListenerEvent event) {
        this.kind = 24;
        this.first = holder;
        this.second = event;
    }

    public TaggedTask(Handler handler, VideoEventListener listener) {
        this.kind = 28;
        handler.getClass();
        this.first = handler;
        this.second = listener;
    }

    public TaggedTask(PendingResult result, EngineCallback callback) {
        this.kind = 8;
        this.first = result;
        this.second = callback;
    }

    @Override
    public Object getValue() {
        // No kind check here: the Flag in second reads its value from the store of the FlagSource
        // in first.
        return ((Flag) this.second).readFrom(((FlagSource) this.first).store);
    }

    /**
     * Here the tracker goes in second and the callback in first.
     */
    public TaggedTask(AdLoadTracker tracker, ResultCallback callback) {
        this.kind = 14;
        this.second = tracker;
        this.first = callback;
    }

    /**
     * A parse failure is rewrapped as GeneralSecurityException naming the key format class.
     * sneakyThrow then rethrows any throwable unchanged, so the method needs no throws clause.
     */
    public KeyMessage parseKey(ByteBlock bytes) {
        try {
            try {
                return this.createHandle().createKey(bytes);
            } catch (zzfyy e) {
                String name = ((Class) ((InternalKeyHandler) this.first).keyFactory().formatClass).getName();
                throw new GeneralSecurityException("Failures parsing proto of type " + name, e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a record from three parts: the handler's type URL, the parsed key serialized back to
     * bytes, and the handler's key material type.
     */
    public KeyRecord createKeyProto(ByteBlock proto) throws GeneralSecurityException {
        try {
            KeyMessage key = this.createHandle().createKey(proto);
            KeyRecordBuilder builder = KeyRecord.newBuilder();
            String typeUrl = ((InternalKeyHandler) this.first).typeUrl();
            // While built is set, copyOnWrite runs and built is cleared. After the first setter
            // the later checks find built false and skip the copy.
            if (builder.built) {
                builder.copyOnWrite();
                builder.built = false;
            }

            KeyRecord.setTypeUrl((KeyRecord) builder.instance, typeUrl);
            ByteBlock value = key.toBytes();
            if (builder.built) {
                builder.copyOnWrite();
                builder.built = false;
            }

            KeyRecord.setValue((KeyRecord) builder.instance, value);
            com.google.android.gms.internal.ads.m1_2 materialType = ((InternalKeyHandler) this.first).keyMaterialType();
            if (builder.built) {
                builder.copyOnWrite();
                builder.built = false;
            }

            KeyRecord.setKeyMaterialType((KeyRecord) builder.instance, materialType);
            return (KeyRecord) builder.build();
        } catch (zzfyy e) {
            // Key bytes that fail to parse are reported as an unexpected proto.
            throw new GeneralSecurityException("Unexpected proto", e);
        }
    }

    public Set<ListenerEntry<LoadedListener>> createLoadedListenerSet(AdEventListener listener) {
        TaskExecutor executor = ExecutorPool.sharedExecutor;
        // Pairs the listener with the shared executor in a one-element immutable set.
        return Collections.singleton(new ListenerEntry<>(listener, executor));
    }

    public Set<ListenerEntry<ShownListener>> createShownListenerSet(AdEventListener listener) {
        TaskExecutor executor = ExecutorPool.sharedExecutor;
        return Collections.singleton(new ListenerEntry<>(listener, executor));
    }

    public KeyFactoryWrapper createHandle() {
        // A new wrapper is made around the handler's key factory on every call.
        return new KeyFactoryWrapper(((InternalKeyHandler) this.first).keyFactory());
    }

    @Override
    public AdComponent createAd() {
        AdComponentBuilder builder = (AdComponentBuilder) this.first;
        AdFactory factory = (AdFactory) this.second;
        // Takes params, event source and renderer from the builder and the ad from the inner
        // factory. The builder itself is passed on, and a ComponentProvider is built over it.
        return new AdComponentImpl(builder.params, factory.createAd(), builder.eventSource, builder.renderer, builder, new ComponentProvider(builder));
    }

    /**
     * The first call copies the map into an unmodifiable snapshot and caches it in second. For
     * example, withParam("a","1") then getParams gives {a=1}; a later withParam("b","2") still
     * leaves getParams at {a=1}. The method is synchronized, so concurrent first calls build a
     * single snapshot.
     */
    public synchronized Map<String, String> getParams() {
        if (this.second == null) {
            this.second = Collections.unmodifiableMap(new HashMap<>((Map) this.first));
        }

        return (Map) this.second;
    }

    public TaggedTask withParam(String key, String value) {
        ((Map) this.first).put(key, value);
        // Returns this so calls can be chained.
        return this;
    }

    public TaggedTask withQueryInfo(ResponseInfo info) {
        ((Map) this.first).put("gqi", info.queryId);
        return this;
    }

    public void runOnDatabase(Transform<SQLiteDatabase, Void> func) {
        // Opens the database on the executor first, then runs func through a DatabaseTask once
        // that task completes, on the same executor.
        PendingTask task = ((TaskExecutor) this.second).submit(new DatabaseCallable((DatabaseProvider) this.first));
        task.addCallback(new ChainedRunnable(task, new DatabaseTask(func, 0)), (TaskExecutor) this.second);
    }

    public void postEvent(String name, long timestamp, long duration) {
        switch (this.kind) {
            // Kind 3 posts without a null check because its constructor already rejected a null
            // handler.
            case 3:
                ((Handler) this.first).post(new EventRunnable(this, name));
                return;
            default:
                Handler handler = (Handler) this.first;
                // Other kinds skip posting when no handler was given.
                if (handler != null) {
                    handler.post(new ChainedRunnable(this, name));
                }

        }
    }

    public void postCallback(DecoderStats stats) {
        // Acquire and release the monitor before handing the stats to the handler.
        synchronized (stats) {
        }

        Handler handler = (Handler) this.first;
        // With no handler the stats are dropped and nothing is posted.
        if (handler != null) {
            handler.post(new StatsRunnable(this, stats, 1));
        }

    }

    @Override
    public void register(Registrant listener) {
        Context context = (Context) this.first;
        String id = (String) this.second;
        // Passes the context wrapped in an ObjectHandle, the stored id, and the context's package
        // name.
        listener.initialize(new ObjectHandle<>(context), id, context.getPackageName());
    }

    public void postUpdate(TrackFormat format) {
        ((Handler) this.first).post(new FormatRunnable(this, format, 1));
    }

    /**
     * Void is rejected before the handler is touched. The key is validated before getPrimitive, so
     * an invalid key never reaches primitive creation.
     */
    public Object createPrimitive(KeyMessage key) {
        try {
            if (Void.class.equals((Class) this.second)) {
                throw new GeneralSecurityException("Cannot create a primitive for Void");
            }
            ((InternalKeyHandler) this.first).validateKey(key);
            return ((InternalKeyHandler) this.first).getPrimitive(key, (Class) this.second);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Immersive mode is set before either show path runs. Adapter failures are wrapped in zzetp,
     * logged once, then rethrown as zzdey carrying the original cause.
     */
    @Override
    public void showInterstitial(boolean immersive, Context context) throws zzdey {
        InterstitialLoader loader = (InterstitialLoader) this.first;
        AdapterHolder holder = (AdapterHolder) this.second;
        try {
            ((InterstitialAdapter) holder.adapter).setImmersiveMode(immersive);
            int version = ((AdapterInfo) loader.adapterInfo).version;
            Flag<Integer> minVersion = Flags.interstitialVersionFlag;
            // The adapter version is compared with a flag value as a threshold. With version 3 and
            // a flag of 4, show() runs without the context; with version 4 or more, the context is
            // passed in.
            if (version < FlagRegistry.instance.values.get(minVersion).intValue()) {
                InterstitialAdapter interstitial = (InterstitialAdapter) holder.adapter;
                Objects.requireNonNull(interstitial);

                try {
                    interstitial.delegate.show();
                } catch (Throwable e) {
                    throw new zzetp(e);
                }
            } else {
                InterstitialAdapter interstitial = (InterstitialAdapter) holder.adapter;
                Objects.requireNonNull(interstitial);

                try {
                    interstitial.delegate.showWithContext(new ObjectHandle<>(context));
                } catch (Throwable e) {
                    throw new zzetp(e);
                }
            }
        } catch (zzetp e) {
            AdLog.warn("Cannot show interstitial.");
            throw new zzdey(e.getCause());
        }
    }

    public void runTask() {
        ((TaskQueue) this.second).executor.execute(new QueuedTaskRunnable(this));
    }

    @Deprecated
    public void scheduleWith(SuccessCallback onSuccess, FailureCallback onFailure) {
        PendingResult result = (PendingResult) this.first;
        // A kind 12 instance sends success to onSuccess.onEngineLoaded and failure to
        // onFailure.attachCallback.
        TaggedTask callback = new TaggedTask(onSuccess, onFailure);
        TaskExecutor executor = ExecutorPool.sharedExecutor;
        ChainedRunnable runnable = new ChainedRunnable(result, callback);
        result.delegate.addCompletionListener(runnable, executor);
    }

    @Override
    public void onResult(Object value) {
        switch (this.kind) {
            case 12:
                ((SuccessCallback) this.first).onEngineLoaded(value);
                break;
            case 14:
                AdResponse response = (AdResponse) value;
                // The tracker is finished before the callback sees the response; onError keeps the
                // same order.
                AdLoadTracker.finish((AdLoadTracker) this.second);
                ((ResultCallback) this.first).onResult(response);
                break;
            case 18:
                ((AdEventTarget) value).addHandler((String) this.first, (EventHandler) this.second);
                break;
            // The default case serves kind 19. It casts first to AdConfiguration, so any other
            // unlisted kind fails here.
            default:
                ((AdEventTarget) value).setResponse((AdConfiguration) this.first, (ResponseInfo) this.second);
        }

    }

    /**
     * Under the manager's lock it resets state to 0, then installs this engine. If a different,
     * non-null engine was installed, that one is first marked destroyable; reloading the same
     * engine marks nothing.
     */
    @Override
    public void onEngineLoaded(Object object) {
        JsEngine jsEngine = (JsEngine) object;
        synchronized (((EngineManager) this.second).lock) {
            ((EngineManager) this.second).state = 0;
            if (((EngineManager) this.second).engine != null) {
                EngineReference loaded = (EngineReference) this.first;
                if (loaded != ((EngineManager) this.second).engine) {
                    AdLog.debug("New JS engine is loaded, marking previous one as destroyable.");
                    ((EngineManager) this.second).engine.markDestroyable();
                }
            }

            ((EngineManager) this.second).engine = (EngineReference) this.first;
        }
    }

    /**
     * Only kinds 12 and 14 react; any other kind ignores the error.
     */
    @Override
    public void onError(Throwable throwable) {
        switch (this.kind) {
            case 12:
                ((FailureCallback) this.second).attachCallback();
                break;
            case 14:
                AdLoadTracker.finish((AdLoadTracker) this.second);
                ((ResultCallback) this.first).onError(throwable);
        }

    }

    /**
     * Fails the pending result, which triggers the completion listener registered in the int
     * constructor.
     */
    @Deprecated
    public void reportException() {
        ((PendingResult) this.first).setException(new Exception());
    }

    @Deprecated
    public int getCount() {
        // Reads the counter the int constructor created at 0.
        return ((AtomicInteger) this.second).get();
    }

    @Override
    public void onAdFailedToLoad(LoadError error) {
        // Kind 9 logs the adapter class and error fields, then notifies the listener three times
        // in order. If one call throws RemoteException, the later calls are skipped and the
        // exception is logged.
        switch (this.kind) {
            case 9:
                try {
                    String canonicalName = ((MediationAdapterHolder) this.second).adapter.getClass().getCanonicalName();
                    int code = error.code;
                    String message = error.message;
                    String domain = error.domain;
                    // The capacity is only a hint. The three fixed texts take 43, 17 and 16
                    // characters, which is 76, and 11 more covers the longest int, such as
                    // -2147483648. A null part counts as four characters because String.valueOf
                    // turns it into "null".
                    StringBuilder builder = new StringBuilder(String.valueOf(canonicalName).length() + 87 + String.valueOf(message).length() + String.valueOf(domain).length());
                    builder.append(canonicalName);
                    builder.append("failed to loaded mediation ad: ErrorCode = ");
                    builder.append(code);
                    builder.append(". ErrorMessage = ");
                    builder.append(message);
                    builder.append(". ErrorDomain = ");
                    builder.append(domain);
                    AdLog.info(builder.toString());
                    ((MediationListener) this.first).onLoadFailedWithError(error.toParcel());
                    ((MediationListener) this.first).onLoadFailedWithMessage(error.code, error.message);
                    ((MediationListener) this.first).onLoadFailedWithCode(error.code);
                } catch (RemoteException e) {
                    AdLog.warnWithCause("", e);
                }
                break;
            // Kind 10 forwards only the parcel form of the error.
            default:
                try {
                    ((LoadFailureListener) this.first).onLoadFailed(error.toParcel());
                } catch (RemoteException e) {
                    AdLog.warnWithCause("", e);
                }
        }

    }

    @Override
    public void attachCallback() {
        switch (this.kind) {
            // Kind 8 fails the pending result before telling the callback that no engine is
            // available.
            case 8:
                ((PendingResult) this.first).setException(new zzbpt("Unable to obtain a JavascriptEngine."));
                ((EngineCallback) this.second).onEngineUnavailable();
                break;
            // Kind 24 delivers the stored event to the holder's listener.
            default:
                ListenerHolder holder = (ListenerHolder) this.first;
                ListenerEvent event = (ListenerEvent) this.second;
                ((RemoteEventListener) holder.listener).onEvent(event);
        }

    }

    /**
     * Kind 22 writes the ping row before asking for the sender to be scheduled. If no scheduler
     * exists or scheduling fails, the row still stays in the table. The null return fills the Void
     * result.
     */
    @Override
    public Object apply(Object value) {
        OfflinePingStore store = (OfflinePingStore) this.first;
        OfflinePing ping = (OfflinePing) this.second;
        SQLiteDatabase database = (SQLiteDatabase) value;
        ContentValues values = new ContentValues();
        values.put("timestamp", Long.valueOf(ping.timestamp));
        values.put("gws_query_id", ping.queryId);
        values.put("url", ping.url);
        // The stored state is one less than the ping's value, so an eventState of 1 is written as
        // 0.
        values.put("event_state", Integer.valueOf(ping.eventState - 1));
        database.insert("offline_buffered_pings", null, values);
        ServiceUtil util = AdRuntime.instance.serviceUtil;
        PingScheduler scheduler = ServiceUtil.getPingScheduler(store.context);
        if (scheduler != null) {
            try {
                Context context = store.context;
                scheduler.schedulePings(new ObjectHandle<>(context));
            } catch (RemoteException e) {
                AdLog.errorWithCause("Failed to schedule offline ping sender.", e);
            }
        }
        return null;
    }

    @Override
    public void onHtmlLoaded(boolean loaded) {
        ValidatorBridge bridge = (ValidatorBridge) this.first;
        Map params = (Map) this.second;
        HashMap map = new HashMap<>();
        map.put("messageType", "validatorHtmlLoaded");
        // The message sent to native JS carries the id taken from the validator's parameters.
        map.put("id", (String) params.get("id"));
        bridge.channel.dispatch("sendMessageToNativeJs", map);
    }

    @Override
    public String toString() {
        // For kind 4, closing the encoder flushes its last bytes before the buffer is read. If
        // that close fails, the buffer text is still returned.
        switch (this.kind) {
            case 4:
                try {
                    ((Base64OutputStream) this.second).close();
                } catch (IOException e) {
                    AdLog.warnWithCause("HashManager: Unable to convert to Base64.", e);
                }
                try {
                    ((ByteArrayOutputStream) this.first).close();
                    return ((ByteArrayOutputStream) this.first).toString();
                } catch (IOException e) {
                    AdLog.warnWithCause("HashManager: Unable to convert to Base64.", e);
                    return "";
                } finally {
                    // Both slots are cleared even on success, so the encoded text can be read only
                    // once and nothing more can be written.
                    this.first = null;
                    this.second = null;
                }
            default:
                return super.toString();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
