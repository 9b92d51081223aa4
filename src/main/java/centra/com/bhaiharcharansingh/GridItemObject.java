package centra.com.bhaiharcharansingh;

/**
 * One tile of a home grid. name is the key the screens match on (a category type, or a feature
 * name), correctName the text shown on the tile, punjabi the name in Gurmukhi and drawable the
 * tile's icon.
 */
public class GridItemObject {
    public String name;
    public String correctName;
    public String punjabi;
    public int drawable;

    /**
     * Leaves every field unset, so name and correctName start null.
     */
    public GridItemObject() {
    }

    /**
     * correctName starts equal to name; punjabi stays null unless assigned afterwards.
     */
    public GridItemObject(String name, int drawable) {
        this.name = name;
        this.correctName = name;
        this.drawable = drawable;
    }
}
