/*
 * One class plays many unrelated callback, listener and factory roles. Each constructor fixes the
 * integer kind, and the two untyped fields first and second hold whatever collaborators that role
 * needs. Methods shared by several roles switch on kind to choose their behavior. Every other
 * method assumes the instance came from one particular constructor and casts first and second back
 * to that constructor's types. The roles include: a registry of weakly keyed throwable lists,
 * ad-load and mediation error reporting, query-info delivery with request caching, serial-queue
 * completion, posting of media events to a Handler, stream and engine factory wrappers,
 * program-table parsing, and string splitting.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.zzal;
import com.google.common.base.CharMatcher;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.AdEnvironment;
import app.tasks.AsyncResult;
import app.tasks.AudioListener;
import app.tasks.BatchCombiner;
import app.tasks.BatchSource;
import app.tasks.BufferedByteStream;
import app.tasks.ByteReader;
import app.tasks.ByteSource;
import app.tasks.ByteStream;
import app.tasks.ByteStreamFactory;
import app.tasks.CipherSettings;
import app.tasks.CountEvent;
import app.tasks.DataStream;
import app.tasks.DataStreamFactory;
import app.tasks.Engine;
import app.tasks.EngineCallback;
import app.tasks.EngineHolder;
import app.tasks.FailureSink;
import app.tasks.Flags;
import app.tasks.JsonConsumer;
import app.tasks.LoadTimer;
import app.tasks.LoadingListener;
import app.tasks.MediationAdapterHolder;
import app.tasks.MediationCallback;
import app.tasks.MessageHandler;
import app.tasks.MonitoredStream;
import app.tasks.OutputSink;
import app.tasks.PendingLoad;
import app.tasks.PlaybackListener;
import app.tasks.ProgramTableReader;
import app.tasks.ProgressListener;
import app.tasks.QueryCallback;
import app.tasks.QueuedTask;
import app.tasks.ReadyTask;
import app.tasks.RequestErrorListener;
import app.tasks.RequestTracker;
import app.tasks.ResultCallback;
import app.tasks.SectionHandler;
import app.tasks.SectionReader;
import app.tasks.Settings;
import app.tasks.SizeEvent;
import app.tasks.SplitIterable;
import app.tasks.SplitIterator;
import app.tasks.SplitStrategy;
import app.tasks.StreamExtractor;
import app.tasks.StreamMonitor;
import app.tasks.StreamOptions;
import app.tasks.SurfaceEvent;
import app.tasks.TaskExecutors;
import app.tasks.TaskRunner;
import app.tasks.TaskScheduler;
import app.tasks.TimeAdjuster;
import app.tasks.TimingFlags;
import app.tasks.TrackIdSource;
import app.tasks.TrackedRequest;
import app.tasks.VideoListener;
import app.tasks.ViewClient;
import app.tasks.WeakThrowableKey;
import app.tasks.WebAdView;

/**
 * The many interfaces let one object fill whichever listener or factory slot its kind targets.
 * Calling a method whose role does not match the constructor used fails with ClassCastException
 * when first or second is cast.
 */
public class MultiHandler implements inject.InstanceSource, RequestErrorListener, loading.FailureCallback, ResultCallback, jobs.CompletionListener, LoadingListener, mediation.EventListener, ByteStreamFactory, DataStreamFactory, EngineCallback, SectionReader, values.ValueBinder {

    /** Selects which of the roles below this instance plays; first and second hold its state. */
    public final int kind;
    /**
     * The throwable-registry role stores a ConcurrentHashMap keyed by weak throwable keys here,
     * and kind 28 stores a BitReader.
     */
    public Object first;
    /**
     * The throwable-registry role stores the ReferenceQueue here; cleared keys are enqueued on it.
     */
    public Object second;

    /**
     * Kind 27 leaves both fields null. Every other kind gets the map and the reference queue that
     * getThrowables relies on.
     */
    public MultiHandler(int kind, logging.Marker marker) {
        this.kind = kind;
        switch (kind) {
            case 27:
                break;
            default:
                // The map has initial capacity 16, load factor 0.75 and concurrency level 10.
                first = new ConcurrentHashMap<Object, Object>(16, 0.75F, 10);
                second = new ReferenceQueue();
        }
    }

    public MultiHandler(int size) {
        kind = 0;
        this.first = Array.newInstance(double.class, new int[]{6, 2});
        // The result is a double[size][2], so size 0 gives an empty outer array and a negative
        // size throws NegativeArraySizeException.
        this.first = Array.newInstance(double.class, new int[]{size, 2});
    }

    /**
     * The 4-byte BitReader is scratch space that readPackets refills for each 4-byte program
     * entry.
     */
    public MultiHandler(StreamExtractor extractor) {
        kind = 28;
        this.second = extractor;
        this.first = new bits.BitReader(new byte[4], 4, 3);
    }

    /**
     * The null matches the (SplitStrategy, byte[]) constructor, so the instance gets kind 24.
     */
    public static MultiHandler of(CharMatcher predicate) {
        return new MultiHandler(new SplitStrategy(predicate), null);
    }

    /** Drops entries whose throwables were collected, then looks up (or creates) the list for this throwable. */
    public List<Throwable> getThrowables(Throwable throwable, boolean create) {
        ReferenceQueue refQueue = (ReferenceQueue) this.second;
        while (true) {
            // poll does not block. Each reference it returns is a key whose throwable has been
            // collected, and removing it keeps the map from holding dead entries.
            Reference reference = refQueue.poll();
            if (reference == null) {
                break;
            }
            ((ConcurrentHashMap) this.first).remove(reference);
            refQueue = (ReferenceQueue) this.second;
        }
        // The lookup key is built without a queue. Only keys actually stored in the map carry the
        // queue, so only their clearing is reported.
        List list = (List) (((ConcurrentHashMap) this.first).get(new WeakThrowableKey(throwable, null)));
        // When create is false, a null result means no list exists for this throwable.
        if (!create || list != null) {
            return list;
        }
        // Vector gives a synchronized list with room for two entries at first.
        Vector<Throwable> vector = new Vector<>(2);
        // With putIfAbsent, concurrent creators agree on one list. The first insert wins, and a
        // losing caller gets the winner's list back.
        List<Throwable> existing = (List<Throwable>) ((ConcurrentHashMap) this.first).putIfAbsent(new WeakThrowableKey(throwable, (ReferenceQueue) this.second), vector);
        return existing == null ? vector : existing;
    }

    public MultiHandler(PendingLoad pendingLoad, WebAdView view) {
        kind = 18;
        this.first = pendingLoad;
        this.second = view;
    }

    @Override
    public void startLoading(boolean active) {
        // The pending load is completed first, then the view is prepared, and only then is the
        // view's client told that loading started.
        PendingLoad pendingLoad = (PendingLoad) this.first;
        WebAdView view = (WebAdView) this.second;
        pendingLoad.complete();
        view.prepare();
        ((ViewClient) view.getClient()).onLoadStarted();
    }

    @Override
    public void onLoadFailed(zzal error) {
        // This role is the kind 2 constructor, where first holds the URL and second holds the load
        // callback.
        String url = (String) this.first;
        String description = error.toString();
        // The capacity 21 is the 20 characters of "Failed to load URL: " plus the newline.
        // String.valueOf turns a null URL into "null".
        logging.AdLog.warn(new StringBuilder(String.valueOf(url).length() + 21 + String.valueOf(description).length()).append("Failed to load URL: ").append(url).append("\n").append(description).toString());
        ((events.LoadCallback) this.second).deliver(null);
    }

    public MultiHandler(JSONObject json, JsonConsumer consumer) {
        this.kind = 16;
        this.first = json;
        this.second = consumer;
    }

    @Override
    public void onError(errors.LoadError error) {
        switch (kind) {
            case 10:
            // The three mediation callbacks run in order: details, then message with code, then
            // code alone. A RemoteException from any of them skips the rest and is logged.
            try {
                String canonicalName = ((MediationAdapterHolder) this.second).adapter.getClass().getCanonicalName();
                int code = error.code;
                String message = error.message;
                String domain = error.domain;
                // The capacity adds 85 for the 74 literal characters plus 11, the length of the
                // longest int, "-2147483648".
                logging.AdLog.info(new StringBuilder(String.valueOf(canonicalName).length() + 85 + String.valueOf(message).length() + String.valueOf(domain).length()).append(canonicalName).append("failed to load mediation ad: ErrorCode = ").append(code).append(". ErrorMessage = ").append(message).append(". ErrorDomain = ").append(domain).toString());
                ((MediationCallback) this.first).onFailedWithDetails(error.toDetails());
                ((MediationCallback) this.first).onFailedWithMessage(error.code, error.message);
                ((MediationCallback) this.first).onFailedWithCode(error.code);
                return;
            } catch (RemoteException e) {
                logging.AdLog.error("", e);
                return;
            }
        // Used by kind 11 and the other kinds, where first must be a FailureSink.
        default:
            try {
                ((FailureSink) this.first).reportFailure(error.toDetails());
                return;
            } catch (RemoteException e) {
                logging.AdLog.error("", e);
                return;
            }
        }
    }

    public MultiHandler(String name, MessageHandler handler) {
        kind = 17;
        this.first = name;
        this.second = handler;
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 4:
            try {
                QueryCallback callback = (QueryCallback) this.first;
                String message = String.valueOf(throwable.getMessage());
                // String.valueOf turns a null message into "null", which is then appended. Only a
                // non-null empty message leaves the bare prefix.
                callback.onFailure(message.length() != 0 ? "Internal error. ".concat(message) : new String("Internal error. "));
                return;
            } catch (RemoteException e) {
                logging.AdLog.error("", e);
                return;
            }
            case 17:
            return;
            // This takes the same queue lock as dispatch. It only clears the active task: unlike
            // dispatch, it neither puts the task back nor schedules anything.
            case 21:
            synchronized (((queue.SerialQueue) this.second)) {
                ((queue.SerialQueue) this.second).active = null;
                return;
            }
            // Kind 22 forwards the failure and the tracked request to the host tracker's listener.
            default:
            ((RequestTracker) ((core.RequestHost) this.second).tracker).listener.onFailure((TrackedRequest) this.first, throwable);
            return;
        }
    }

    @Override
    public config.ConfigBuilder addListener(values.ConfigValue value) {
        ((config.ConfigBuilder) this.first).set((String) this.second, value);
        // Returning the builder after setting the stored key lets calls be chained.
        return (config.ConfigBuilder) this.first;
    }

    @Override
    public void dispatch(Object result) {
        switch (kind) {
            case 4: {
            query.QueryResult queryResult = (query.QueryResult) result;
            // The flag is read when the result arrives. If it is off, the callback gets a failure
            // whatever the result holds.
            if (!Settings.instance.store.get(Flags.queryInfoEnabled).booleanValue()) {
                try {
                    ((QueryCallback) this.first).onFailure("QueryInfo generation has been disabled.");
                    return;
                } catch (RemoteException e) {
                    String description = String.valueOf(e);
                    // 39 is the length of the fixed message, and the exception text is appended
                    // straight after it.
                    logging.AdLog.severe(new StringBuilder(description.length() + 39).append("QueryInfo generation has been disabled.").append(description).toString());
                    return;
                }
            }
            try {
                // A null result counts as success, with all three values null.
                if (queryResult == null) {
                    ((QueryCallback) this.first).onSuccess(null, null, null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(queryResult.requestJson);
                    // A missing request_id defaults to the empty string, which the check below
                    // rejects. TextUtils.isEmpty also treats null as empty.
                    String requestId = jsonObject.optString("request_id", "");
                    if (TextUtils.isEmpty(requestId)) {
                        logging.AdLog.warn("The request ID is empty in request JSON.");
                        ((QueryCallback) this.first).onFailure("Internal error: request ID is empty in request JSON.");
                        return;
                    }
                    // The cache maps the request ID to a pair of the current time and the request
                    // JSON. The entry is added and then trimmed under the cache's own lock.
                    if (Settings.instance.store.get(Flags.requestCacheEnabled).booleanValue()) {
                        query.RequestCache requestCache = ((query.QueryService) this.second).requestCache;
                        String requestJson = queryResult.requestJson;
                        synchronized (requestCache) {
                            requestCache.entries.put(requestId, new Pair<>(core.Services.instance.clock.currentTime(), requestJson));
                            requestCache.trim();
                        }
                    }
                    ((QueryCallback) this.first).onSuccess(queryResult.query, queryResult.requestJson, queryResult.extras);
                } catch (JSONException jsonException) {
                    // This path is taken when requestJson cannot be parsed as a JSON object. A
                    // RemoteException from the onFailure call in this block reaches the outer
                    // catch.
                    logging.AdLog.warn("Failed to create JSON object from the request string.");
                    ((QueryCallback) this.first).onFailure(new StringBuilder(String.valueOf(jsonException).length() + 33).append("Internal error for request JSON: ").append(jsonException).toString());
                    return;
                }
            } catch (RemoteException remoteException) {
                // This catches a RemoteException from any callback above, including those in the
                // JSON error paths.
                logging.AdLog.error("", remoteException);
            }
            return;
            }
            // Kind 17 registers the stored message handler on the view under the stored name.
            case 17:
            ((WebAdView) result).addMessageHandler((String) this.first, (MessageHandler) this.second);
            return;
            // The task is put back at the head of pending after active is cleared. The next task
            // is scheduled only while the queue's state is 1.
            case 21:
            synchronized ((queue.SerialQueue) this.second) {
                ((queue.SerialQueue) this.second).active = null;
                ((ArrayDeque) ((queue.SerialQueue) this.second).pending).addFirst((QueuedTask) this.first);
                if (((queue.SerialQueue) this.second).state == 1) {
                    ((queue.SerialQueue) this.second).scheduleNext();
                }
            }
            return;
            // Kind 22 reports success for the tracked request through the host tracker's listener.
            default:
            ((RequestTracker) ((core.RequestHost) this.second).tracker).listener.onSuccess((TrackedRequest) this.first);
            return;
        }
    }

    /**
     * Exactly one of first and second is non-null afterwards, chosen by the binder's interface
     * descriptor. Any other descriptor is logged and rejected with RemoteException, which
     * getInterfaceDescriptor may also throw.
     */
    public MultiHandler(IBinder binder) throws RemoteException {
        kind = 5;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            this.first = new Messenger(binder);
            this.second = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            this.second = new messaging.CompatMessenger(binder);
            this.first = null;
        } else {
            // String.valueOf turns a null descriptor into "null", so the message then ends with
            // that word.
            String descriptor = String.valueOf(interfaceDescriptor);
            Log.w("MessengerIpcClient", descriptor.length() != 0 ? "Invalid interface descriptor: ".concat(descriptor) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    public MultiHandler(StreamOptions options, DataStreamFactory factory) {
        kind = 14;
        this.first = options;
        this.second = factory;
    }

    @Override
    public DataStream createEngine() {
        StreamOptions options = (StreamOptions) this.first;
        // Each call asks the wrapped factory for a new stream. It then wraps that stream with the
        // options' owner, primary and secondary values and a StreamMonitor built from the same
        // options.
        return new MonitoredStream(options.owner, ((DataStreamFactory) this.second).createEngine(), options.primary, options.secondary, options, new StreamMonitor(options));
    }

    public MultiHandler(TaskScheduler scheduler, Runnable runnable) {
        kind = 15;
        this.first = scheduler;
        this.second = runnable;
    }

    public MultiHandler(Executor executor, Set set) {
        kind = 20;
        this.second = executor;
        this.first = set;
    }

    public AsyncResult prepareBatch(Object obj) {
        // The list is sized to the set, and its order follows the set's iteration order.
        ArrayList arrayList = new ArrayList(((Set) this.first).size());
        for (BatchSource source : (Set<BatchSource>) this.first) {
            AsyncResult result = source.load();
            // The start time is taken after load() returns, so LoadTimer measures from that point
            // on.
            if (((Boolean) TimingFlags.enabled.get()).booleanValue()) {
                long start = core.Services.instance.clock.elapsedTime();
                result.addCallback(new LoadTimer(source, start), TaskExecutors.direct);
            }
            arrayList.add(result);
        }
        // All results pass to s_2.y. Its f then gets a BatchCombiner over the same list and obj,
        // run on the executor in second.
        return com.google.android.gms.internal.ads.s_2.y(arrayList).f(new BatchCombiner(arrayList, obj), (Executor) this.second);
    }

    public MultiHandler(EngineHolder holder, Engine engine) {
        kind = 9;
        this.second = holder;
        this.first = engine;
    }

    @Override
    public void markEngineDestroyable() {
        // The state change and the destroyable mark happen under the holder's lock, so a thread
        // holding that lock sees both or neither.
        synchronized (((EngineHolder) this.second).lock) {
            ((EngineHolder) this.second).state = 1;
            logging.AdLog.debug("Failed loading new engine. Marking new engine destroyable.");
            ((Engine) this.first).markDestroyable();
        }
    }

    public MultiHandler(TaskRunner runner) {
        this.kind = 23;
        this.second = runner;
    }

    public MultiHandler(queue.SerialQueue serialQueue, QueuedTask task) {
        kind = 21;
        this.second = serialQueue;
        this.first = task;
    }

    @Override
    public ByteStream createCipherStream() {
        int mode = CipherSettings.DEFAULT_MODE;
        // Each call gets a fresh stream from the wrapped factory. The stored bytes are read in
        // full, with their array length as the size.
        ByteStream stream = ((ByteStreamFactory) this.first).createCipherStream();
        ByteSource source = new ByteSource((byte[]) this.second);
        return new BufferedByteStream(source, ((byte[]) this.second).length, stream);
    }

    public MultiHandler(ByteStreamFactory factory, byte[] bytes) {
        kind = 13;
        this.first = factory;
        this.second = bytes;
    }

    public Iterator<String> splittingIterator(CharSequence charSequence) {
        SplitStrategy strategy = (SplitStrategy) this.second;
        // Passing this lets the iterator reach the trimmer kept in first as well as the strategy.
        return new SplitIterator(strategy, this, charSequence);
    }

    public MultiHandler(core.RequestHost host, TrackedRequest request) {
        kind = 22;
        this.second = host;
        this.first = request;
    }

    public MultiHandler(timing.ElapsedTimer timer, ProgressListener listener) {
        kind = 12;
        this.first = timer;
        this.second = listener;
    }

    public MultiHandler(listeners.ListenerRegistry registry, jobs.JobListener listener) {
        kind = 6;
        this.second = registry;
        this.first = listener;
    }

    public MultiHandler(inject.InstanceSource contextSource, inject.InstanceSource configSource) {
        kind = 1;
        this.first = contextSource;
        this.second = configSource;
    }

    public MultiHandler(CustomEventAdapter customEventAdapter, mediation.BannerListener listener) {
        kind = 3;
        this.first = customEventAdapter;
        this.second = listener;
    }

    public Iterable<String> split(CharSequence charSequence) {
        // Calling getClass throws NullPointerException for a null input at once, not later when
        // the lazy iterable is used.
        charSequence.getClass();
        return new SplitIterable(this, charSequence);
    }

    public void notifyProgress(String name, long timestamp, long duration) {
        switch (kind) {
            // Kind 7 skips posting when there is no handler. Other kinds post unconditionally and
            // pass an extra null to InitEvent.
            case 7:
            Handler handler = (Handler) this.first;
            if (handler != null) {
                handler.post(new events.InitEvent(this, name));
            }
            return;
            default:
            ((Handler) this.first).post(new events.InitEvent(this, name, null));
            return;
        }
    }

    public void notifyReady() {
        switch (kind) {
            // Kind 12 reports a count of -1 together with the timer's elapsed value.
            case 12:
            ((ProgressListener) this.second).onProgress(-1, ((timing.ElapsedTimer) this.first).elapsed());
            return;
            // The other kinds, such as 23, hand a ReadyTask wrapping this instance to the stored
            // runner.
            default:
            ((TaskRunner) this.second).execute(new ReadyTask(this));
        }
    }

    public void notifyChanged(int count, long elapsed) {
        switch (kind) {
            case 7:
            Handler handler = (Handler) this.first;
            if (handler != null) {
                handler.post(new CountEvent(this, count, elapsed));
            }
            return;
            case 8:
            ((Handler) this.first).post(new CountEvent(this, count, elapsed, null));
            return;
            // Kind 12 and the other kinds without a handler pass the count and elapsed time
            // straight to the progress listener.
            default:
            ((ProgressListener) this.second).onProgress(count, elapsed);
        }
    }

    /**
     * There is no null check here, so this suits roles whose handler is always set.
     */
    public void postSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ((Handler) this.first).post(new SizeEvent(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio, null));
    }

    public void notifySize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Handler handler = (Handler) this.first;
        if (handler != null) {
            handler.post(new SizeEvent(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
        }
    }

    public void notifySurface(Surface surface) {
        if (this.first != null) {
            // The timestamp is taken when this is called, not when the posted event runs on the
            // handler's thread.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ((Handler) this.first).post(new SurfaceEvent(this, surface, elapsedRealtime));
        }
    }

    public MultiHandler(Handler handler, PlaybackListener listener) {
        kind = 26;
        this.first = handler;
        this.second = listener;
    }

    public MultiHandler(Handler handler, AudioListener listener) {
        kind = 8;
        // getClass makes a null handler fail at construction, not at the first post.
        handler.getClass();
        this.first = handler;
        this.second = listener;
    }

    public MultiHandler(Handler handler, VideoListener listener) {
        kind = 7;
        handler.getClass();
        this.first = handler;
        this.second = listener;
    }

    public MultiHandler(Context context, AdEnvironment environment) {
        kind = 19;
        this.first = context;
        this.second = environment;
    }

    /**
     * The stored listener is removed from the registry whatever job is passed.
     */
    @Override
    public void removeListener(jobs.Job job) {
        ((listeners.ListenerRegistry) this.second).entries.remove((jobs.JobListener) this.first);
    }

    @Override
    public void readPackets(ByteReader reader) {
        // The first byte must be 0 and the next byte's top bit must be set, or the section is
        // ignored.
        if (reader.readUnsignedByte() != 0) {
            return;
        }
        if ((reader.readUnsignedByte() & 0x80) == 0) {
            return;
        }
        // This skips the rest of the fixed header; what remains is read as 4-byte entries.
        reader.skipBytes(6);
        // Integer division drops any partial trailing entry. For example, 10 bytes left gives 2
        // entries.
        int count = reader.bytesLeft() / 4;
        for (int i = 0; i < count; i++) {
            reader.readInto((bits.BitReader) this.first, 4);
            // Each entry is 32 bits: a 16-bit program number, 3 skipped bits and a 13-bit id.
            int programNumber = ((bits.BitReader) this.first).readBits(16);
            ((bits.BitReader) this.first).skipBits(3);
            // Program number 0 carries no table to read, so its 13 bits are skipped.
            if (programNumber == 0) {
                ((bits.BitReader) this.first).skipBits(13);
            } else {
                int pid = ((bits.BitReader) this.first).readBits(13);
                // Only ids with no reader yet are registered, so a duplicate id neither replaces a
                // reader nor raises pendingTables again.
                if (((StreamExtractor) this.second).readers.get(pid) == null) {
                    ((StreamExtractor) this.second).readers.put(pid, new SectionHandler(new ProgramTableReader((StreamExtractor) this.second, pid)));
                    ((StreamExtractor) this.second).pendingTables++;
                }
            }
        }
        ((StreamExtractor) this.second).readers.remove(0);
    }

    @Override
    public Object get() {
        // Both sources are resolved on every call, so each get builds a new LocalStore.
        Context context = (Context) ((inject.InstanceSource) this.first).get();
        Object config = ((inject.InstanceSource) this.second).get();
        return new persistence.LocalStore(context, (persistence.StoreConfig) config);
    }

    public MultiHandler(config.ConfigBuilder builder, String key) {
        kind = 29;
        this.first = builder;
        this.second = key;
    }

    public MultiHandler(query.QueryService service, QueryCallback callback) {
        kind = 4;
        this.second = service;
        this.first = callback;
    }

    public MultiHandler(String url, events.LoadCallback callback) {
        kind = 2;
        this.first = url;
        this.second = callback;
    }

    public MultiHandler(MediationAdapterHolder holder, MediationCallback callback) {
        kind = 10;
        this.second = holder;
        this.first = callback;
    }

    public MultiHandler(FailureSink sink, MediationCallback callback) {
        kind = 11;
        this.first = sink;
        this.second = callback;
    }

    public MultiHandler(SplitStrategy strategy, byte[] bytes) {
        kind = 24;
        // CharMatcher.none() matches no character, so this trimmer removes nothing.
        CharMatcher trimmer = CharMatcher.none();
        this.second = strategy;
        this.first = trimmer;
    }

    /**
     * This role needs no setup, so the call does nothing.
     */
    @Override
    public void initialize(TimeAdjuster timeAdjuster, OutputSink output, TrackIdSource trackIds) {}
}
