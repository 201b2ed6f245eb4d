/*
 * Builds the fixed list of selectable filters shown in a menu and maps each filter id to the
 * provider that creates its effect. The constructor registers every entry through addFilter in
 * display order, so filterItems and the insertion-ordered providers map iterate in the same
 * sequence. Most entries get a LutProvider wrapping a lookup-table drawable, three entries get
 * dedicated provider classes that receive this menu, and the id-0 entry gets no provider. Concrete
 * subclasses must be FeelkaFilterMenu instances, because the constructor casts this to that type.
 */
package app.filter;

import android.content.Context;

import app.menu.BlancProvider;
import app.menu.FeelkaFilterMenu;
import app.menu.MochiProvider;
import app.menu.SilverProvider;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import peach.app.feelka.R;

public abstract class BaseFilterMenu implements FilterMenu {

    /**
     * Holds the application context, so filters and providers built from it do not hold a
     * reference to the context passed into the constructor.
     */
    public final Context context;
    /**
     * Menu entries in display order; addFilter appends, so each position matches registration
     * order.
     */
    public LinkedList<FilterItem> filterItems = new LinkedList<FilterItem>();
    public LinkedHashMap<Integer, FilterProvider> providers = new LinkedHashMap<Integer, FilterProvider>();

    public BaseFilterMenu(Context context) {
        // Must be assigned before any addFilter call below, since createLutProvider and the
        // dedicated providers read this.context.
        this.context = context.getApplicationContext();

        int bgColor = this.context.getResources().getColor(R.color.peach_2);

        // Id 0 is the no-effect entry, registered first with a null provider, so looking up id 0
        // in providers yields null.
        addFilter(new FilterThumbnail(0, R.drawable.filter_menu_original_hydrangea, R.string.filter_original), null);

        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.SIGNATURE, R.drawable.filter_menu_signature_adult, R.string.filter_name_signature), createLutProvider(R.drawable.lut_feelka_signature));

        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.BESPOKE, R.drawable.filter_menu_bespoke_stones, R.string.filter_name_bespoke), createLutProvider(R.drawable.lut_feelka_bespoke));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.OLA, R.drawable.filter_menu_ola_dog, R.string.filter_name_ola), createLutProvider(R.drawable.lut_feelka_ola));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.LILLY, R.drawable.filter_menu_lilly_roses, R.string.filter_name_lilly), createLutProvider(R.drawable.lut_feelka_lilly));
        // The dedicated providers receive this before the subclass constructor has run, so
        // subclass fields still hold their default values while these providers are being
        // constructed.
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.MOCHI, R.drawable.filter_menu_mochi_people, R.string.filter_name_mochi), new MochiProvider((FeelkaFilterMenu) this, this.context));

        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.AVOCADO, R.drawable.filter_menu_avocado_pots, R.string.filter_name_avocado), createLutProvider(R.drawable.lut_feelka_avocado));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.PEACH, R.drawable.filter_menu_peach_santorini, R.string.filter_name_peach), createLutProvider(R.drawable.lut_feelka_peach));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.MARMALADE, R.drawable.filter_menu_marmalade, R.string.filter_name_marmalade), createLutProvider(R.drawable.lut_feelka_marmalade));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.LOVE, R.drawable.filter_menu_love_roses, R.string.filter_name_love), createLutProvider(R.drawable.lut_feelka_love));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.ROMANTIC, R.drawable.filter_menu_romantic_wedding, R.string.filter_name_romantic), createLutProvider(R.drawable.lut_feelka_romanic));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.FADE, R.drawable.filter_menu_fade_blur, R.string.filter_name_fade), createLutProvider(R.drawable.lut_feelka_fade));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.CHROME, R.drawable.filter_menu_chrome_photographer, R.string.filter_name_chrome), createLutProvider(R.drawable.lut_feelka_chrome));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.INSTANT, R.drawable.filter_menu_instant_vintage, R.string.filter_name_instant), createLutProvider(R.drawable.lut_feelka_instant));

        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.NOVA, R.drawable.filter_menu_nova_side, R.string.filter_name_nova), createLutProvider(R.drawable.lut_feelka_miss_etikate));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.MISTY, R.drawable.filter_menu_misty_two_water_head, R.string.filter_name_misty), createLutProvider(R.drawable.lut_feelka_if_dramatic));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.TONING, R.drawable.filter_menu_toning_young_woman, R.string.filter_name_toning), createLutProvider(R.drawable.lut_feelka_if_vivid));


        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.SPRING, R.drawable.filter_menu_spring_nature, R.string.filter_name_spring), createLutProvider(R.drawable.lut_feelka_spring));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.SUMMER, R.drawable.filter_menu_summer_fashion, R.string.filter_name_summer), createLutProvider(R.drawable.lut_feelka_summer));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.AUTUMN, R.drawable.filter_menu_autumn_nature, R.string.filter_name_autumn), createLutProvider(R.drawable.lut_feelka_autumn));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.WINTER, R.drawable.filter_menu_winter_christmas, R.string.filter_name_winter), createLutProvider(R.drawable.lut_feelka_winter));

        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.SILVER, R.drawable.filter_menu_silver_heart, R.string.filter_name_silver), new SilverProvider((FeelkaFilterMenu) this, this.context));
        addFilter(new FilterThumbnail(FeelkaFilterMenu.Key.BLANC, R.drawable.filter_menu_blanc_woman, R.string.filter_name_blanc), new BlancProvider((FeelkaFilterMenu) this, this.context));

    }

    /**
     * Appends the item and records its provider under the item's filterId. Registering an id that
     * is already present throws RuntimeException, which aborts construction of the menu. A null
     * provider is stored as-is.
     */
    public void addFilter(FilterThumbnail filterItem, FilterProvider filterProvider) {
        filterItems.add(filterItem);
        int filterId = filterItem.filterId;
        if (providers.containsKey(filterId)) throw new RuntimeException("filterId duplicated:" + filterId);
        providers.put(filterId, filterProvider);
    }

    /**
     * Each call yields a new LutProvider bound to the menu's application context; the resource id
     * is only used when that provider creates its filter.
     */
    public FilterProvider.LutProvider createLutProvider(int lutResId) {
        return new FilterProvider.LutProvider(context, lutResId);
    }

    @Override
    public float getIntensity(int filterId) {
        // Returns 1 for every filterId, including ids with no registered provider.
        try {
            FilterProvider provider = providers.get(filterId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

}
