// Stand-in for the XMP library internals: plain working version of the members the code calls.
package com.adobe.xmp;

public class XMPException extends Exception {
    public final int errorCode;

    public XMPException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
