/*
 * Static helpers for ad code, which work together only through path parsing and a shared registry.
 * Other helpers cover object descriptions, ASCII case handling, byte escaping, Bundle comparison,
 * MIME splitting and load-failure logging. parseXmpPath splits a path expression into typed
 * PathSegment steps. It calls resolveTopLevelName and checkXmlName for the root name and
 * checkQualifiedName for each field or qualifier. Both parseXmpPath and checkQualifiedName read
 * the shared NamespaceRegistry while holding its monitor.
 */
package util;

import alias.RegisteredProperty;

import android.content.Context;
import android.os.Bundle;

import client.ClientRegistry;
import app.tasks.DeviceIdProvider;

import com.adobe.xmp.XMPError;
import com.adobe.xmp.XMPException;
import com.adobe.xmp.impl.xpath.XMPPath;
import com.adobe.xmp.options.AliasOptions;

import app.core.TaggedHolder;

import java.util.List;

import metadata.RegistryHolder;

import logging.AdLog;

import path.PathSegment;

import runtime.AdRuntime;

import schema.NamespaceRegistry;
import schema.XmlNameChars;

import shared.AdConfig;
import shared.ByteSequence;


public class AdUtils {

    public static AdConfig sAdConfig;

    /**
     * Appends the class's simple name, an opening brace and the identity hash in hex, for example
     * "Foo{1b6d3586", with no closing brace; a null object appends the text null.
     */
    public static void appendObjectInfo(Object obj, StringBuilder sb) {
        if (obj != null) {
            String simpleName = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is cut after its last
            // dot, e.g. "a.b.Outer$1" becomes "Outer$1"; a name with no dot, or a dot at index 0,
            // is kept whole.
            if (simpleName.length() <= 0) {
                simpleName = obj.getClass().getName();
                int dot = simpleName.lastIndexOf('.');
                if (dot > 0) simpleName = simpleName.substring(dot + 1);
            }
            // The identity hash ignores any overridden hashCode, so two equal but distinct objects
            // print different ids.
            String identifier = Integer.toHexString(System.identityHashCode(obj));
            sb.append(simpleName).append('{').append(identifier);
        } else sb.append("null");
    }

    /**
     * Compares ASCII letters without regard to case; any other character must match exactly, and
     * sequences of different length are never equal.
     */
    public static boolean equalsIgnoreCase(CharSequence first, CharSequence second) {
        int length1 = first.length();
        if (first == second)
            return true;
        if (length1 != second.length()) {
            return false;
        } else {
            for (int i = 0; i < length1; i++) {
                char char1 = first.charAt(i);
                char char2 = second.charAt(i);
                if (char1 != char2) {
                    // OR with 32 maps an uppercase ASCII letter to lowercase, and subtracting 'a'
                    // as a char wraps anything below 'a' to a large value, so only letters land in
                    // 0..25. For example 'Q' (81) and 'q' both give 16, while '[' gives 26 and is
                    // rejected.
                    char char3 = (char) ((char1 | 32) - 97);
                    if (char3 >= 26 || char3 != (char) ((char2 | 32) - 97)) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * Builds the step list in the holder's payload, used as a List. It starts with a schema node
     * and root field, expanded through the alias table when the root is an alias. It then adds one
     * segment per name, qualifier, index, last() or selector step, and throws XMPException with
     * BADXPATH on any malformed part.
     */
    public static TaggedHolder parseXmpPath(String schemaNS, String path) throws XMPException {
        TaggedHolder propList = new TaggedHolder(2);

        int nameEnd = 0;
        int nameStart = 0;

        while (nameStart < path.length() && "/[*".indexOf(path.charAt(nameStart)) < 0) nameStart++;

        // nameStart stops at the first '/', '[' or '*', so zero means the path is empty or begins
        // with one of them.
        if (nameStart == 0)
            throw new XMPException("Empty initial XMPPath step", XMPError.BADXPATH);

        // The root is qualified with the schema's registered prefix before the alias lookup, e.g.
        // "Title" under prefix "ns:" is looked up as "ns:Title".
        String rootProp = AdUtils.resolveTopLevelName(schemaNS, path.substring(0, nameStart));
        NamespaceRegistry registry = (NamespaceRegistry) RegistryHolder.registry;
        RegisteredProperty schemaReg;
        // Reads of the registry maps are done under the registry's monitor, as in
        // checkQualifiedName.
        synchronized (registry) {
            schemaReg = (RegisteredProperty) registry.aliases.get(rootProp);
        }

        // Not an alias, so the steps are the schema node for schemaNS followed by the qualified
        // root property.
        if (schemaReg == null) {
            // Add the schema node as the first step. Then look for the property.
            PathSegment rootPath = new PathSegment(schemaNS, XMPPath.SCHEMA_NODE);
            ((List) propList.payload).add(rootPath);

            PathSegment currStep = new PathSegment(rootProp, XMPPath.STRUCT_FIELD_STEP);
            ((List) propList.payload).add(currStep);
        } else {
            // Add the schema node as the first step. Then look for the property.
            PathSegment currStep = new PathSegment(schemaReg.getNamespace(), XMPPath.SCHEMA_NODE);
            ((List) propList.payload).add(currStep);
            // For an alias the steps point at the actual namespace and property. They are marked
            // isAlias and carry the alias form flags so later steps can tell how the alias maps.
            currStep = new PathSegment(AdUtils.resolveTopLevelName(schemaReg.getNamespace(), schemaReg.getPropName()), XMPPath.STRUCT_FIELD_STEP);
            currStep.isAlias = true;
            currStep.aliasForm = schemaReg.getForm().flags;
            ((List) propList.payload).add(currStep);

            // The first step may need an implicit xml:lang step.
            if (schemaReg.getForm().hasFlag(AliasOptions.PROP_ARRAY_ALT_TEXT)) {
                // Alt-text arrays are tested first and get an implicit x-default language
                // selector; other array aliases get index [1]; simple aliases get no extra step.
                currStep = new PathSegment("[?xml:lang='x-default']", XMPPath.QUAL_SELECTOR_STEP);
                currStep.isAlias = true;
                currStep.aliasForm = schemaReg.getForm().flags;
                ((List) propList.payload).add(currStep);
            } else if (schemaReg.getForm().hasFlag(AliasOptions.PROP_ARRAY)) {
                currStep = new PathSegment("[1]", XMPPath.ARRAY_INDEX_STEP);
                currStep.isAlias = true;
                currStep.aliasForm = schemaReg.getForm().flags;
                ((List) propList.payload).add(currStep);
            }
        }

        // Now continue on with the rest of the expanded path expression.

        int stepBegin = nameStart;

        // prevNameBegin holds where the previous step's name began; index and last() steps reuse
        // it, since they have no name of their own.
        int prevNameBegin = 0;
        int stepEnd;

        // Each pass consumes an optional '/', an optional '*' that must be followed by '[', and
        // then one name step or one bracketed step. stepEnd becomes the next stepBegin.
        while (stepBegin < path.length()) {
            if (path.charAt(stepBegin) == '/') {
                stepBegin++;
                if (stepBegin >= path.length())
                    throw new XMPException("Empty XMPPath segment", XMPError.BADXPATH);
            }
            if (path.charAt(stepBegin) == '*') {
                stepBegin++;
                if (stepBegin >= path.length() || path.charAt(stepBegin) != '[')
                    throw new XMPException("Missing '[' after '*'", XMPError.BADXPATH);
            }

            PathSegment currStep;

            if (path.charAt(stepBegin) != '[') {

                // A name step runs until the next '/', '[' or '*'.
                nameEnd = stepBegin;
                while (nameEnd < path.length() && "/[*".indexOf(path.charAt(nameEnd)) < 0) nameEnd++;
                if (nameEnd == stepBegin)
                    throw new XMPException("Empty XMPPath segment", XMPError.BADXPATH);
                currStep = new PathSegment(path.substring(stepBegin, nameEnd), XMPPath.STRUCT_FIELD_STEP);
                stepEnd = nameEnd;
            } else {
                int nameBegin = stepBegin + 1;
                // A digit right after '[' makes a numeric index, e.g. "[12]" leaves stepEnd on the
                // ']'.
                if ('0' <= path.charAt(nameBegin) && path.charAt(nameBegin) <= '9') {
                    stepEnd = nameBegin;
                    while (stepEnd < path.length() && '0' <= path.charAt(stepEnd) && path.charAt(stepEnd) <= '9') {
                        stepEnd++;
                    }
                    currStep = new PathSegment(null, XMPPath.ARRAY_INDEX_STEP);
                    nameBegin = prevNameBegin;
                } else {
                    // Non-numeric brackets are scanned to the first ']' or '='; reaching the end
                    // first is an error.
                    int selectorEnd = nameBegin;
                    while (selectorEnd < path.length() && path.charAt(selectorEnd) != ']' && path.charAt(selectorEnd) != '=') {
                        selectorEnd++;
                    }
                    if (selectorEnd >= path.length())
                        throw new XMPException("Missing ']' or '=' for array index", XMPError.BADXPATH);
                    // An '=' makes a field selector whose value must be quoted, e.g. [ns:f='v'] or
                    // [ns:f="v"].
                    if (path.charAt(selectorEnd) != ']') {
                        stepEnd = selectorEnd + 1;
                        char quote = path.charAt(stepEnd);
                        if (quote != '\'' && quote != '"')
                            throw new XMPException("Invalid quote in array selector", XMPError.BADXPATH);
                        stepEnd++;
                        while (stepEnd < path.length()) {
                            // A doubled quote is an escaped quote and stays inside the value, so
                            // 'it''s' does not end at the second quote.
                            if (path.charAt(stepEnd) == quote) {
                                // check for escaped quote
                                if (stepEnd + 1 >= path.length() || path.charAt(stepEnd + 1) != quote) break;
                                stepEnd++;
                            }
                            stepEnd++;
                        }
                        if (stepEnd >= path.length())
                            throw new XMPException("No terminating quote for array selector", XMPError.BADXPATH);
                        // Steps past the closing quote so the ']' check below sees the next
                        // character.
                        stepEnd++;
                        currStep = new PathSegment(null, XMPPath.FIELD_SELECTOR_STEP);
                        // nameEnd is set to the '=' so the qualifier check below sees only the
                        // field name.
                        nameEnd = selectorEnd;
                    } else {
                        // The only allowed non-numeric form without '=' is exactly "[last()",
                        // compared from '[' up to the ']'.
                        if (!"[last()".equals(path.substring(stepBegin, selectorEnd)))
                            throw new XMPException("Invalid non-numeric array index", XMPError.BADXPATH);
                        currStep = new PathSegment(null, XMPPath.ARRAY_LAST_STEP);
                        stepEnd = selectorEnd;
                        nameBegin = prevNameBegin;
                    }
                }

                // Every bracketed form must end in ']'.
                if (stepEnd >= path.length() || path.charAt(stepEnd) != ']')
                    throw new XMPException("Missing ']' for array index", XMPError.BADXPATH);

                stepEnd++;
                // The step name keeps its brackets, e.g. "[3]", "[last()]" or "[ns:f='v']".
                currStep.name = path.substring(stepBegin, stepEnd);

                stepBegin = nameBegin;
            }

            if (currStep.kind == XMPPath.STRUCT_FIELD_STEP) {
                if (currStep.name.charAt(0) == '@') {
                    // '@' is accepted only as @xml:lang and is rewritten to "?xml:lang"; the
                    // assignment inside the test updates the step name before the comparison.
                    if (!"?xml:lang".equals(currStep.name = new StringBuilder("?").append(currStep.name.substring(1)).toString())) {
                        throw new XMPException("Only xml:lang allowed with '@'", XMPError.BADXPATH);
                    }
                }
                // A leading '?' turns the field into a qualifier, and stepBegin skips the marker
                // so only the prefixed name is validated.
                if (currStep.name.charAt(0) == '?') {
                    stepBegin++;
                    currStep.kind = XMPPath.QUALIFIER_STEP;
                }
                // Field and qualifier names must carry a registered prefix, so an unprefixed field
                // name fails here.
                checkQualifiedName(path.substring(stepBegin, nameEnd));

            } else if (currStep.kind == XMPPath.FIELD_SELECTOR_STEP) {
                // Index 1 is checked because index 0 of a selector name is '['.
                if (currStep.name.charAt(1) == '@') {
                    currStep.name = new StringBuilder("[?").append(currStep.name.substring(2)).toString();
                    if (!currStep.name.startsWith("[?xml:lang=")) {
                        throw new XMPException("Only xml:lang allowed with '@'", XMPError.BADXPATH);
                    }
                }
                // A '?' selector matches on a qualifier, and the checked name spans from after the
                // marker up to the '='.
                if (currStep.name.charAt(1) == '?') {
                    stepBegin++;
                    currStep.kind = XMPPath.QUAL_SELECTOR_STEP;
                    checkQualifiedName(path.substring(stepBegin, nameEnd));
                }
            }

            ((List) propList.payload).add(currStep);
            prevNameBegin = stepBegin;
            stepBegin = stepEnd;
        }

        return propList;
    }

    /**
     * Returns the same instance when no 'A'..'Z' is present. Otherwise it copies once and lowers
     * from the first uppercase index, leaving non-ASCII untouched, e.g. "abC" becomes "abc".
     */
    public static String toAsciiLowerCase(String tag) {
        int length = tag.length();
        int i = 0;

        int ch;
        do {
            if (i >= length) return tag;

            ch = tag.charAt(i);
            if (!(ch < 65 || ch > 90)) {
                break;
            }
            ++i;
        } while (true);

        char[] chars = tag.toCharArray();
        while (i < length) {
            ch = chars[i];
            if (ch >= 65 && ch <= 90) chars[i] += 32;
            ++i;
        }
        return String.valueOf(chars);
    }

    /**
     * Mirror of toAsciiLowerCase for 'a'..'z': returns the input unchanged when nothing needs
     * raising, else one copy with letters shifted down by 32.
     */
    public static String toAsciiUpperCase(String parameter) {
        int length = parameter.length();
        int i = 0;
        int ch;
        do {
            if (i >= length) {
                return parameter;
            }
            ch = parameter.charAt(i);
            if (!(ch < 97 || ch > 122)) {
                break;
            }
            ++i;
        } while (true);
        char[] chars = parameter.toCharArray();
        while (i < length) {
            ch = chars[i];
            if (ch >= 97 && ch <= 122) {
                chars[i] -= 32;
            }
            ++i;
        }
        return String.valueOf(chars);
    }


    /**
     * Requires a non-empty prefix before the first colon that is a valid XML name and a registered
     * namespace prefix. A name with no colon, or starting with one, is ill-formed.
     */
    public static void checkQualifiedName(String str) throws XMPException {
        int ind = str.indexOf(':');
        if (ind > 0) {
            String prefix = str.substring(0, ind);
            if (XmlNameChars.isXmlName(prefix)) {
                NamespaceRegistry registry = (NamespaceRegistry) RegistryHolder.registry;
                String uri;
                synchronized (registry) {
                    // The prefix is taken before the first colon, so it never ends with ':' and
                    // the key always gains one, e.g. "xml" is looked up as "xml:".
                    String key = !prefix.endsWith(":") ? prefix + ":" : prefix;
                    uri = registry.namespacesByPrefix.get(key);
                }
                if (uri != null) return;
                throw new XMPException("Unknown namespace prefix for qualified name", XMPError.BADXPATH);
            }
        }
        throw new XMPException("Ill-formed qualified name", XMPError.BADXPATH);
    }

    /**
     * @param name the name to check.
     * @throws XMPException If the name has a bad XML format.
     */
    public static void checkXmlName(String name) throws XMPException {
        boolean[] nameCharTable = XmlNameChars.nameChars;
        int length = name.length();
        boolean valid = false;
        // An empty name passes, because the loop finds pos past the end at once and sets valid.
        if (length <= 0 || XmlNameChars.isNameStartChar(name.charAt(0))) {
            int pos = 1;
            while (true) {
                if (pos >= name.length()) {
                    valid = true;
                    break;
                }
                if (!XmlNameChars.isNameChar(name.charAt(pos))) {
                    break;
                }
                pos++;
            }
        }
        if (!valid) {
            throw new XMPException("Bad XML name", XMPError.BADXPATH);
        }
    }

    /**
     * @param schemaNS The schema namespace URI.
     * @param propName The designator for a top level property, either a qualified name or just the local name.
     * @return For a qualified propName, the name itself after checking that its prefix is the one registered for schemaNS; for a local name, the registered prefix followed by the name.
     * @throws XMPException Raised for a missing or unregistered schema namespace URI, a qualifier or non-simple name, a bad XML name, or mismatched schema namespace URI and prefix.
     */
    public static String resolveTopLevelName(String schemaNS, String propName) throws XMPException {
        if (schemaNS == null || schemaNS.length() == 0)
            throw new XMPException("Schema namespace URI is required", XMPError.BADSCHEMA);

        // Qualifier markers and path separators are rejected, since only a bare or prefixed
        // property name is allowed here.
        if (propName.charAt(0) == '?' || propName.charAt(0) == '@')
            throw new XMPException("Top level name must not be a qualifier", XMPError.BADXPATH);
        if (propName.indexOf('/') >= 0 || propName.indexOf('[') >= 0)
            throw new XMPException("Top level name must be simple", XMPError.BADXPATH);

        // The registered prefix includes its colon, which is why it is joined directly to a local
        // name, e.g. "ns:" + "Title".
        String prefix = ((NamespaceRegistry) RegistryHolder.registry).prefixFor(schemaNS);
        if (prefix == null) throw new XMPException("Unregistered schema namespace URI", XMPError.BADSCHEMA);

        int colonPos = propName.indexOf(':');
        if (colonPos < 0) {
            AdUtils.checkXmlName(propName);
            return prefix + propName;
        } else {
            AdUtils.checkXmlName(propName.substring(0, colonPos));
            AdUtils.checkXmlName(propName.substring(colonPos));
            // Moving past the colon makes the sliced prefix include ':', so it compares directly
            // with the registered form.
            colonPos++;

            prefix = propName.substring(0, colonPos);
            String regPrefix = ((NamespaceRegistry) RegistryHolder.registry).prefixFor(schemaNS);

            if (regPrefix == null) throw new XMPException("Unknown schema namespace prefix", XMPError.BADSCHEMA);
            if (!prefix.equals(regPrefix))
                throw new XMPException("Schema namespace URI and prefix mismatch", XMPError.BADSCHEMA);
            return propName;
        }
    }

    /**
     * Applies the MurmurHash3 32-bit per-block key mix: multiply, rotate left 15, multiply.
     * Products wrap modulo 2^32, and an input of 0 yields 0.
     */
    public static int hashInt(int k) {
        int multiplier1 = 0xcc9e2d51;
        int multiplier2 = 0x1b873593;

        final int rotation = 15;

        k *= multiplier1;
        k = Integer.rotateLeft(k, rotation);
        k *= multiplier2;

        return k;
    }

    /**
     * Renders bytes as a C-style escaped string. Quotes, backslash and named control bytes get
     * short escapes, printable ASCII 32..126 is copied, and every other byte becomes a backslash
     * and three octal digits.
     */
    public static String escapeBytes(ByteSequence bytes) {
        StringBuilder sb = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); ++i) {
            byte b = bytes.byteAt(i);

            switch (b) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case (byte) 7:
                    sb.append("\\a");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case (byte) 11:
                    sb.append("\\v");
                    break;
                default:
                    if (b >= 32 && b <= 126) {
                        sb.append((char) b);
                    } else {
                        sb.append('\\');
                        // Masking after the unsigned shift keeps just the byte's own bits despite
                        // sign extension, so byte -1 (0xFF) prints as \377 and byte 0 as \000.
                        sb.append((char) (((b >>> 6) & 0x3) + '0'));
                        sb.append((char) (((b >>> 3) & 0x7) + '0'));
                        sb.append((char) (((b >>> 0) & 0x7) + '0'));
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Always logs the code and the advice with the throwable; every code other than 3 is also sent
     * to the runtime error reporter.
     */
    public static void logAdLoadFailure(int loadCode, Throwable throwable, String advice) {
        AdLog.info("Ad failed to load : " + loadCode);
        AdLog.error(advice, throwable);
        boolean mustReport = loadCode != 3;
        if (mustReport) {
            AdRuntime.instance.errorReporter.report(throwable, advice);
        }
    }


    /**
     * Deep equality: two nulls are equal and one null is not. Nested Bundles compare recursively,
     * arrays element by element and other values with equals.
     */
    public static boolean bundlesEqual(Bundle b1, Bundle b2) {
        if (b1 == null || b2 == null) {
            return b1 == null && b2 == null;
        }

        // Equal sizes plus every key of b1 being in b2 means the key sets are identical.
        if (b1.size() != b2.size()) {
            return false;
        }

        for (String key : b1.keySet()) {
            if (!b2.containsKey(key)) {
                return false;
            }
            Object value1 = b1.get(key);
            Object value2 = b2.get(key);

            if (value1 == null || value2 == null) {
                if (value1 == null && value2 == null) {
                    continue;
                }
                return false;
            }

            if (value1 instanceof Bundle) {
                if (!((value2 instanceof Bundle)
                        && bundlesEqual((Bundle) value1, (Bundle) value2))) {
                    return false;
                }
            } else if (value1.getClass().isArray()) {
                // Reflection covers primitive arrays too, boxing elements for Objects.equals. An
                // int[]{1} therefore equals an Integer[]{1}, and arrays nested inside arrays
                // compare by reference.
                int length = java.lang.reflect.Array.getLength(value1);

                if (!value2.getClass().isArray() || length != java.lang.reflect.Array.getLength(value2)) {
                    return false;
                }
                for (int i = 0; i < length; i++) {
                    if (!java.util.Objects.equals(java.lang.reflect.Array.get(value1, i), java.lang.reflect.Array.get(value2, i))) {
                        return false;
                    }
                }

            } else if (!value1.equals(value2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ignores its first argument and tests whether the second is "content-length" in any ASCII
     * case, e.g. "Content-Length" is true; the letter test is the same one used in
     * equalsIgnoreCase.
     */
    public static boolean isContentLengthHeader(CharSequence first, CharSequence second) {
        String contentLength = "content-length";
        if (contentLength == second) {
            return true;
        }
        int length = contentLength.length();
        if (length == second.length()) {
            for (int i = 0; i < length; i++) {
                char expected = contentLength.charAt(i);
                char actual = second.charAt(i);
                if (expected != actual) {
                    char char3 = (char) ((expected | 32) - 97);
                    if (char3 >= 26 || char3 != (char) ((actual | 32) - 97)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the part before the first '/' is exactly "audio", e.g. "audio/mp4". A null
     * type gives false, and a type without '/' throws through getMimeType.
     */
    public static boolean isAudioMimeType(String mimeType) {
        return "audio".equals(getMimeType(mimeType));
    }

    /**
     * A null object hashes as 0, which hashInt maps to 0.
     */
    public static int hashObject(Object obj) {
        return hashInt(obj == null ? 0 : obj.hashCode());
    }

    /**
     * When the flag is set it only notes a test device. Otherwise it logs how to register this
     * device, using the id from DeviceIdProvider.getDeviceId.
     */
    public static void logTestDeviceMessage(Context context, boolean isVerbose) {
        if (isVerbose) {
            AdLog.info("This request is sent from a test device.");
            return;
        }
        DeviceIdProvider provider = ClientRegistry.instance.deviceIdProvider;
        String androidId = DeviceIdProvider.getDeviceId(context);
        StringBuilder message = new StringBuilder();
        AdLog.info(message.append("Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"")
                .append(androidId)
                .append("\")) to get test ads on this device.")
                .toString());
    }

    /**
     * Same rule as isAudioMimeType with "video", e.g. "video/webm" is true.
     */
    public static boolean isVideoMimeType(String mimeType) {
        return "video".equals(getMimeType(mimeType));
    }

    /**
     * Returns the text before the first '/', e.g. "video/mp4" gives "video" and "/x" gives the
     * empty string. Null returns null, and a value without '/' throws IllegalArgumentException
     * naming the value.
     */
    public static String getMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int indexOfSlash = mimeType.indexOf('/');
        if (indexOfSlash == -1) {
            String message = mimeType.length() != 0 ? "Invalid mime type: ".concat(mimeType) : new String("Invalid mime type: ");
            throw new IllegalArgumentException(message);
        }
        return mimeType.substring(0, indexOfSlash);
    }
}
