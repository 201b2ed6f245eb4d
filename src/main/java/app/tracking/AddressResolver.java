/*
 * Packs several unrelated roles into one class, and the constructor used decides what the four
 * untyped fields parent, geocoder, variables and functions hold. The roles include cached reverse
 * geocoding, nested script scopes and a script runtime, a dependency graph with pooled lists, a
 * throwable snapshot, an ad network list and constraint trackers. Most methods cast those fields
 * to the types their role needs, so calling one on an instance built for another role throws
 * ClassCastException. getInstance keeps one shared instance of the tracker role.
 */
package app.tracking;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import app.cache.ByteCache;
import app.cache.CacheRegistry;
import ads.AdCallback;
import app.crash.StackTraceTrimmer;
import app.executor.TaskRunner;
import app.media.SoundPlayer;
import app.script.ModuleRegistry;
import app.script.ValueConverter;
import app.script.value.ControlValue;
import app.script.value.ExpressionValue;
import app.script.value.NumberValue;
import app.script.value.PlatformFunction;
import app.script.value.RequireFunction;
import app.script.value.Statement;
import app.script.value.StatementValue;
import app.script.value.Value;
import app.service.RemoteCallback;
import app.service.RemoteService;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools;

import com.android.gallery3d.filtershow.FilterShowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;

@SuppressWarnings({"deprecation"})
public class AddressResolver
{
    public static Address lastAddress;


    public static AddressResolver instance;
    // Synchronized so that concurrent first calls build only one instance; later calls ignore
    // their arguments and return that instance.
    public static synchronized AddressResolver getInstance(Context context, TaskRunner executor)
    {
        if ( instance == null )
            instance = new AddressResolver(context, executor);
        return instance;
    }

    public Object parent;

    public Object variables;
    public Object functions;
    public Object geocoder;


    // Rejects a count of zero or an odd count: 4 passes, 0 and 3 throw, and a negative even count
    // passes.
    public static void checkNinePatch(int sizesCount)
    {
        if (sizesCount == 0 || (sizesCount & 1) != 0)
            throw new RuntimeException("invalid nine-patch: " + sizesCount);
    }
    // Reads consecutive ints from the buffer's position in its byte order, advancing 4 bytes per
    // element; BufferUnderflowException if too few remain.
    public static void readInts(int[] dst, ByteBuffer byteBuffer)
    {
        for(int i = 0, n = dst.length; i < n; i++)
            dst[i] = byteBuffer.getInt();
    }

    // Graph role: geocoder maps each node to its edge list. A node already present keeps its
    // edges, and a new node gets a null list, which visit treats as having no edges.
    public void addNode(Object _node)
    {
        boolean containsKey = ((ArrayMap) geocoder).indexOfKey(_node) >= 0;
        if ( !containsKey )
            ((ArrayMap) geocoder).put(_node, null);
    }

    public String nullToEmpty(String string)
    {
        String result = "";

        if ( string == null )
            return result;
        else if ( string.equals("null") )
            return result;
        return string;
    }

    // Depth-first topological sort: _tempSet holds the nodes on the current path and _list holds
    // the finished ones, so a node is appended after everything its edges reach. A node met again
    // while still on the path is a cycle; with A→B→A, the second visit to A throws.
    public void visit(Object _node, ArrayList _list, HashSet _tempSet)
    {
        if ( _list.contains(_node) )
            return;
        if ( _tempSet.contains(_node) )
            throw new RuntimeException("This graph contains cyclic dependencies");
        _tempSet.add(_node);
        ArrayList<Object> _edges = (ArrayList<Object>) ((ArrayMap) geocoder).getOrDefault(_node, null);
        if ( _edges != null )
        {
            int i = 0, j = _edges.size();
            for ( ; i < j; i++ )
                visit(_edges.get(i), _list, _tempSet);
        }
        // Leaving the path before being finished means a later branch reaching this node returns
        // at the _list check instead of reporting a cycle.
        _tempSet.remove(_node);
        _list.add(_node);
    }

    // Takes a list from the pool in parent (10 slots in kind 3), or creates one when the pool is
    // empty.
    public ArrayList getPending()
    {
        ArrayList object = (ArrayList) ((Pools.SimplePool) parent).acquire();
        if ( object == null )
            object = new ArrayList();
        return object;
    }

    // Clearing first gives the next getPending caller an empty list; SimplePool.release throws
    // IllegalStateException if this list is already pooled.
    public void refill(ArrayList list)
    {
        list.clear();
        ((Pools.SimplePool) parent).release(list);
    }

    // Geocoding role: parent holds the context, geocoder a platform Geocoder, variables the shared
    // byte cache or null, and functions the ConnectivityManager.
    public AddressResolver(Context context)
    {
        ByteCache resolvedCache;
        parent = context;
        geocoder = new Geocoder((Context) parent);
        // Locking the registry map makes its one-time initialization and the creation of the
        // "rev_geocoding" cache happen once across threads, so instances share one cache once it
        // exists.
        synchronized (CacheRegistry.caches) {
            if (!CacheRegistry.initialized) {
                CacheRegistry.initialize(context);
                CacheRegistry.initialized = true;
            }
            HashMap<String, ByteCache> hashMap = CacheRegistry.caches;
            ByteCache cache = hashMap.get("rev_geocoding");
            // Without external storage there is no cache directory, and lookups go uncached.
            if (cache == null && context.getExternalCacheDir() != null) {
                cache = null;
                try {
                    String cacheDir = context.getExternalCacheDir().getAbsolutePath();
                    // If this throws IOException, cache stays null and nothing is registered, so a
                    // later instance tries again.
                    cache = new ByteCache(cacheDir + "/rev_geocoding", 1000, 512000, false, 0);
                    hashMap.put("rev_geocoding", cache);
                } catch (IOException e) {
                }
            }
            resolvedCache = cache;
        }
        variables = resolvedCache;
        functions = context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Address reverseGeocode(double latitude, double longitude, boolean useCache)
    {
        Address address = null;
        double radius = 6.378137E6;
        // Cache key from the coordinates: a degree of latitude counts 360, past the whole longitude
        // range, so latitude 0 and longitude 0 give (180 + 32400) * 6378137 = 207799703460.
        long key = (long) ( (longitude + 180. + (latitude + 90.) * 4. * 90.) * radius );

        try
        {
            byte bytes[] = null;
            ByteCache cache = null;
            // With useCache false the lookup is skipped, but a fresh result is still written
            // below, so a refetch replaces the entry.
            if ( useCache )
            {
                cache = (ByteCache) variables;
                if ( cache != null )
                    bytes = cache.lookup(key);
            }
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) functions).getActiveNetworkInfo();
            // A missing or empty entry needs the network; when offline the method returns null
            // without calling Geocoder.
            if ( bytes == null || bytes.length == 0 )
            {
                if ( activeNetworkInfo == null || !activeNetworkInfo.isConnected() )
                    return null;

                List<Address> addresses = ((Geocoder) geocoder).getFromLocation(latitude, longitude, 1);

                if ( !addresses.isEmpty() )
                {
                    address = addresses.get(0);

                    ByteArrayOutputStream outputStream = null;
                    // Record layout: language, country, variant and thoroughfare as writeUTF
                    // strings with null written as "", then the line count as an int, then each
                    // line. The decoding branch reads them in this order.
                    DataOutputStream dataOutputStream = new DataOutputStream((outputStream = new ByteArrayOutputStream()));

                    Locale locale = address.getLocale();
                    String language = locale.getLanguage();
                    if (language == null)
                        dataOutputStream.writeUTF("");
                    else
                        dataOutputStream.writeUTF(language);

                    String country = locale.getCountry();
                    if (country == null)
                        dataOutputStream.writeUTF("");
                    else
                        dataOutputStream.writeUTF(country);

                    String variant = locale.getVariant();
                    if (variant == null)
                        dataOutputStream.writeUTF("");
                    else
                        dataOutputStream.writeUTF(variant);

                    String thoroughfare = address.getThoroughfare();
                    if (thoroughfare == null)
                        dataOutputStream.writeUTF("");
                    else
                        dataOutputStream.writeUTF(thoroughfare);

                    // getMaxAddressLineIndex is -1 when there are no lines, giving a stored count
                    // of 0.
                    int maxAddressLineIndex = address.getMaxAddressLineIndex() + 1;
                    dataOutputStream.writeInt(maxAddressLineIndex);

                    for (int i = 0; i < maxAddressLineIndex; i++)
                    {
                        String addressLine = address.getAddressLine(i);
                        if (addressLine == null)
                            dataOutputStream.writeUTF("");
                        else
                            dataOutputStream.writeUTF(addressLine);
                    }
                    dataOutputStream.flush();
                    cache = (ByteCache) variables;
                    if (cache != null)
                        cache.insert(key, outputStream.toByteArray());

                    dataOutputStream.close();
                }
            }
            else
            {

                // Empty strings decode back to null, so a stored empty field and a null field come
                // out the same.
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                address = null;

                String language = dataInputStream.readUTF();
                if (language.length() == 0)
                    language = null;

                String country = dataInputStream.readUTF();
                if (country.length() == 0)
                    country = null;

                String variant = dataInputStream.readUTF();
                if (variant.length() == 0)
                    variant = null;

                Locale locale = null;
                // Uses as many locale parts as are present; a variant without a country is
                // dropped.
                if ( language != null )
                {
                    if (country == null)
                        locale = new Locale(language);
                    else if (variant == null)
                        locale = new Locale(language, country);
                    else
                        locale = new Locale(language, country, variant);
                }

                String defLanguage = Locale.getDefault().getLanguage();
                // A cached address in a language other than the device default, or in none, is
                // fetched again, bypassing the cache.
                if ( locale == null || !locale.getLanguage().equals( defLanguage ) )
                {
                    dataInputStream.close();
                    // Passing false stops further recursion, and the fresh result overwrites this
                    // key's entry.
                    return reverseGeocode(latitude, longitude, false);
                }
                address = new Address(locale);

                String thoroughfare = dataInputStream.readUTF();
                if (thoroughfare.length() == 0)
                    thoroughfare = null;
                address.setThoroughfare(thoroughfare);

                int linesCount = dataInputStream.readInt();
                for ( int i = 0; i < linesCount; i++ )
                {
                    String line = dataInputStream.readUTF();
                    if ( line.length() == 0 )
                        line = null;
                    address.setAddressLine(i, line);
                }

                dataInputStream.close();
            }
        }
        catch (Exception e)
        {
            // Any failure returns null, including a truncated cached record, a null locale or a
            // geocoder error.
            e.printStackTrace();
            address = null;
        }

        return address;
    }

    // Runtime role (kind 8): parent holds the evaluator. Statement and expression values are
    // evaluated with the given resolver, and other values are kept as converted. The result is the
    // last statement's value, or Value.UNDEFINED when there are none.
    public Value evaluateAll(AddressResolver resolver, Statement... statements) {
        Value value = Value.UNDEFINED;
        for (Statement statement : statements) {
            value = ValueConverter.convert(statement);
            // Throws unless variables holds a scope, as kind 8 sets it.
            Objects.requireNonNull((AddressResolver) variables);

            if (value instanceof StatementValue || (value instanceof ExpressionValue)) {
                value = ((SoundPlayer) parent).evaluate(resolver, value);
            }
        }

        return value;
    }

    public Value evaluate(Value evaluable) {
        return ((SoundPlayer) geocoder).evaluate(this, evaluable);
    }

    // Evaluates in this scope one element per integer from the iterator, and stops at the first
    // ControlValue, which it returns; with no integers the result is Value.UNDEFINED.
    public Value evaluateBlock(com.google.android.gms.internal.measurement.a_2 statements) {
        Value value = Value.UNDEFINED;
        Iterator<Integer> iterator = statements.n();
        while (iterator.hasNext()) {
            int i = iterator.next();
            Value statement = statements.s(i);
            value = ((SoundPlayer) geocoder).evaluate(this, statement);

            if (value instanceof ControlValue) {
                break;
            }
        }

        return value;
    }

    // The child gets empty maps, this scope as its parent and the same evaluator, so its
    // declarations shadow outer names while lookups still reach them.
    public AddressResolver createChild() {
        return new AddressResolver(this, (SoundPlayer) geocoder);
    }

    // Checks only the variables map at each level, walking up the parents until the chain ends.
    public boolean isDefined(String variableName) {
        if (((Map) variables).containsKey(variableName)) {
            return true;
        }
        AddressResolver parent = (AddressResolver) this.parent;
        if (parent != null) {
            return parent.isDefined(variableName);
        }
        return false;
    }

    // A name that is not local but is defined in an ancestor gets updated where it lives: x
    // defined globally and assigned in a child changes the global binding. Otherwise the binding
    // is local, names held in functions are silently refused, and null removes the entry.
    public void assign(String variableName, Value value) {
        if (!((Map) variables).containsKey(variableName)) {
            AddressResolver parent = (AddressResolver) this.parent;
            if (parent != null && parent.isDefined(variableName)) {
                ((AddressResolver) this.parent).assign(variableName, value);
                return;
            }
        }
        if (((Map) functions).containsKey(variableName)) {
            return;
        }
        if (value == null) {
            ((Map) variables).remove(variableName);
            return;
        }
        ((Map) variables).put(variableName, value);
    }

    // Unlike assign, this binds in this scope even when an ancestor already defines the name.
    public void declare(String variableName, Value value) {
        if (((Map) functions).containsKey(variableName)) {
            return;
        }
        if (value == null) {
            ((Map) variables).remove(variableName);
            return;
        }
        ((Map) variables).put(variableName, value);
    }

    // The nearest scope holding the name wins; reaching the root without finding it throws "y is
    // not defined".
    public Value lookup(String variableName) {
        if (((Map) variables).containsKey(variableName)) {
            return (Value) ((Map) variables).get(variableName);
        }
        AddressResolver parent = (AddressResolver) this.parent;
        if (parent != null) {
            return parent.lookup(variableName);
        }
        throw new IllegalArgumentException(String.format("%s is not defined", variableName));
    }

    public AddressResolver(AddressResolver parent, SoundPlayer evaluator) {
        variables = new HashMap<String, Value>();
        functions = new HashMap<String, Value>();
        this.parent = parent;
        this.geocoder = evaluator;
    }

    // Snapshot role: message, class name, trimmed trace, and in functions a snapshot of the cause
    // built the same way, so the cause chain becomes a chain of instances ending in null.
    public AddressResolver(Throwable throwable, StackTraceTrimmer trimmer) {
        parent = throwable.getLocalizedMessage();
        geocoder = throwable.getClass().getName();
        variables = trimmer.trim(throwable.getStackTrace());

        Throwable cause = throwable.getCause();
        functions = cause != null ? new AddressResolver(cause, trimmer) : null ;

    }
    // Any kind not listed, such as 0, falls to the default case.
    public AddressResolver(int kind) {
        switch (kind) {
            case 3: {
                parent = new Pools.SimplePool<>(10);
                geocoder = new ArrayMap<>();
                variables = new ArrayList<>();
                functions = new HashSet<>();
                break;
            }
            case 4: {
                parent = new ArrayMap<>();
                geocoder = new SparseArray<>();
                variables = new LongSparseArray<>();
                functions = new ArrayMap<>();
                break;
            }
            case 6: {
                parent = new Rect();
                break;
            }
            case 7: {
                parent = null;
                geocoder = null;
                variables = null;
                functions = null;
                break;
            }
            // geocoder gets a child of the global scope, so declarations made there shadow the
            // globals bound below rather than replace them.
            case 8: {
                SoundPlayer player = new SoundPlayer(7);
                this.parent = player;
                AddressResolver globalScope = new AddressResolver(null, player);
                this.variables = globalScope;
                this.geocoder = globalScope.createChild();
                ModuleRegistry registry = new ModuleRegistry(1);
                this.functions = registry;
                ((AddressResolver) this.variables).assign("require", new RequireFunction(registry));
                ModuleRegistry modules = (ModuleRegistry) this.functions;
                // The registry stores a factory, so each call of the Callable constructs a new
                // PlatformFunction.
                Callable callable = PlatformFunction::new;
                ((Map) modules.modules).put("internal.platform", callable);
                ((AddressResolver) this.variables).assign("runtime.counter", new NumberValue(0.0));
                break;
            }
            default: {
                parent = new Pools.SimplePool<>(256);
                geocoder = new Pools.SimplePool<>(256);
                variables = new Pools.SimplePool<>(256);
                functions = new SolverVariable[32];
                break;
            }
        }
    }

    // Ad role: variables lists network names in the order addNetwork adds them, and geocoder maps
    // each name to its ad unit id. A name added twice is listed twice, while the map keeps the
    // later id.
    public AddressResolver(Context context, AdCallback delegate) {
        geocoder = new HashMap<>();
        variables = new ArrayList<>();
        this.parent = context;
        functions = delegate;
    }

    // Ad role: appends the network to the waterfall and keeps its ad unit id.
    public void addNetwork(String name, String adUnitId) {
        ((ArrayList) variables).add(name);
        ((HashMap) geocoder).put(name, adUnitId);
    }

    // parent is set to null and then to the activity, so it ends up holding the activity.
    public AddressResolver(FilterShowActivity activity) {
        this.parent = null;
        geocoder = null;
        variables = new HashMap<>();
        functions = new Vector<>();
        this.parent = activity;
    }

	public AddressResolver(RemoteService service, RemoteCallback callback, ComponentName componentName) {
        this.parent = new Object();
        this.geocoder = service;
        this.variables = callback;
        functions = componentName;
    }

    // Tracker role built by getInstance: the four trackers share the task runner and hold the
    // application context instead of the caller's.
    public AddressResolver(Context context, TaskRunner taskExecutor) {
        Context applicationContext = context.getApplicationContext();
        parent = new BatteryChargingTracker(applicationContext, taskExecutor);
        geocoder = new BatteryNotLowTracker(applicationContext, taskExecutor);
        variables = new NetworkStateTracker(applicationContext, taskExecutor);
        functions = new StorageNotLowTracker(applicationContext, taskExecutor);
    }
}
