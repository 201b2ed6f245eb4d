// Stand-in for androidx.browser's Custom Tabs callback interface, ICustomTabsCallback (type only).
package app.service;

public class RemoteCallback {
}
