// Stand-in for androidx.browser's Custom Tabs service interface, ICustomTabsService (type only).
package app.service;

public class RemoteService {
}
