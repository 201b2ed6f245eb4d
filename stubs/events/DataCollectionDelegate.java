// Stand-in for the Firebase data-collection event delegate (type only).
package events;

public interface DataCollectionDelegate {
}
