// Stand-in for Firebase Cloud Messaging internals (compile-only).
package com.google.firebase.messaging;

public class FirebaseMessaging {
}
