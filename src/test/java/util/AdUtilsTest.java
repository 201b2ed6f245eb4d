/*
 * Checks that parseXmpPath turns a schema namespace and a path into prefixed steps, using the dc
 * prefix placed in the shared registry.
 */
package util;

import static org.junit.Assert.assertEquals;

import app.core.TaggedHolder;
import metadata.RegistryHolder;
import schema.NamespaceRegistry;

import org.junit.Test;

public class AdUtilsTest {

    @Test
    public void xmpPathExpandsIntoPrefixedSteps() throws Exception {
        // The prefix goes into the static registry, so the unprefixed subject step can print as
        // dc:subject. The mapping is not removed afterwards.
        String dc = "http://purl.org/dc/elements/1.1/";
        ((NamespaceRegistry) RegistryHolder.registry).namespacesByPrefix.put("dc:", dc);

        TaggedHolder steps = AdUtils.parseXmpPath(dc, "subject[2]/dc:note");
        assertEquals(4, steps.size());
        assertEquals(3, steps.getItem(2).kind);
        assertEquals("dc:subject[2]/dc:note", steps.toString());

        steps = AdUtils.parseXmpPath(dc, "dc:title[1]");
        assertEquals(3, steps.size());
        assertEquals("dc:title[1]", steps.toString());
    }
}
