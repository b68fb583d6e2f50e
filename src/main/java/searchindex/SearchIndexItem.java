package searchindex;

/**
 * A screen entry for settings search: the screen's title and class, under its parent screen.
 */
public class SearchIndexItem {
    public String title;
    public String className;
    public String parentTitle;
    public String parentClassName;
}
