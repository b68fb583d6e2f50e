package searchindex;

/**
 * A preference XML a screen offers for indexing; the screens of this app offer none.
 */
public class SearchXmlResource {
}
