// Stand-in for the XMP library internals: plain working version of the members the code calls.
package com.adobe.xmp;

public class XMPException extends Exception {
    public XMPException(String message, int errorCode) {
        super(message);
    }
}
