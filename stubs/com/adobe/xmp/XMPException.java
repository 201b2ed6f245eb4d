// Stand-in for the XMP library internals (compile-only).
package com.adobe.xmp;

public class XMPException extends Exception {
    public final int errorCode;

    public XMPException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
