// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package com.google.firebase.messaging;

public class FirebaseMessaging {
}
