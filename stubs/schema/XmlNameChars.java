// Stand-in for the XMP library internals: plain working version of the members the code calls.
package schema;

public class XmlNameChars {
    public static boolean[] nameChars = new boolean[128];

    public static boolean isNameStartChar(char c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    public static boolean isNameChar(char c) {
        return isNameStartChar(c) || Character.isDigit(c) || c == '-' || c == '.';
    }

    public static boolean isXmlName(String name) {
        if (name.isEmpty() || !isNameStartChar(name.charAt(0)))
            return false;
        for (int i = 1; i < name.length(); i++)
            if (!isNameChar(name.charAt(i)))
                return false;
        return true;
    }
}
