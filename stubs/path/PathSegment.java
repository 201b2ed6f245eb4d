// Stand-in for the XMP library internals: plain working version of the members the code calls.
package path;

public class PathSegment {
    public String name;
    public int kind;
    public boolean isAlias;
    public int aliasForm;

    public PathSegment(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
