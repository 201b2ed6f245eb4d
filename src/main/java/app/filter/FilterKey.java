package app.filter;

/**
 * 필터 메뉴 아이템 인터페이스. 기본 구현은 Enum
 */
public interface FilterKey {
    /**
     * Gives the key name; enum keys supply it themselves.
     */
    String name();
}
