package searchindex;

import android.content.Context;

/**
 * One searchable row of a screen: a search hit starts intentAction in intentTargetPackage and the
 * screen highlights the row named by key.
 */
public class SearchIndexRawData {
    public final Context context;
    public int rank;
    public String title;
    public String screenTitle;
    public String className;
    public String key;
    public String intentAction;
    public String intentTargetPackage;
    public String breadcrumb;

    public SearchIndexRawData(Context context) {
        this.context = context;
    }
}
