// Stand-in for the XMP library internals: plain working version of the members the code calls.
package alias;

public class RegisteredProperty {
    public String namespace, propName;
    public Form form = new Form();

    public String getNamespace() {
        return namespace;
    }

    public String getPropName() {
        return propName;
    }

    public Form getForm() {
        return form;
    }

    public static class Form {
        public int flags;

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }
    }
}
