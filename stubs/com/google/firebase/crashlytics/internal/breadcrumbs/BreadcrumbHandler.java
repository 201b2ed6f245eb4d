// Stand-in for Firebase Crashlytics' BreadcrumbHandler (compile-only).
package com.google.firebase.crashlytics.internal.breadcrumbs;

public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
