package unnamed;

/**
 * An item of the shop. Type 0, the gem, is the only one that stacks; the others are held once.
 */
public final class Pip {
    // {icon, price} per type; the icon is a cell of /c08.
    public static final int[][] TYPES = {{6, 50}, {0, 100}, {1, 200}, {2, 150}, {3, 300}, {4, 300}};
    /**
     * NAMES and DESCRIPTIONS are indexed by type in the order of TYPES; a new type needs an entry
     * in all three.
     */
    private static final String[] NAMES = {"强化宝石", "回复药", "大回复药", "怒气丹", "攻击符", "防御符"};
    private static final String[] DESCRIPTIONS = {
        "强化武器和防具所需的宝石",
        "出征时恢复少量体力",
        "出征时恢复大量体力",
        "出征时补满怒气",
        "出征时提升攻击力",
        "出征时提升防御力"
    };

    private int type;
    public int icon;
    public int price;
    public boolean available = true;

    /**
     * type must be 0 to 5, or the array lookups throw.
     */
    public Pip(int type) {
        this.type = type;
        // Copied from TYPES when the item is made; setIcon() changes only this item.
        icon = TYPES[type][0];
        price = TYPES[type][1];
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return NAMES[type];
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return DESCRIPTIONS[type];
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
