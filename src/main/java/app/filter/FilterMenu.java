package app.filter;

/**
 * A filter menu as the panel and the shared instance see it.
 */
public interface FilterMenu {
    /**
     * Intensity the menu holds for one filter id.
     */
    float getIntensity(int filterId);
}
