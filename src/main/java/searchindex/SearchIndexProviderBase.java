/*
 * Default Indexable.SearchIndexProvider whose four lookups all return null, not empty lists.
 * Subclasses override only the lists they fill, so callers must treat null as "nothing to index"
 * for any method left as is.
 */
package searchindex;

import android.content.Context;

import com.vivo.safecenter.search.search.Indexable;

import java.util.List;

/**
 * A provider that indexes nothing; screens override the lists they offer.
 */
public class SearchIndexProviderBase implements Indexable.SearchIndexProvider {
    @Override
    public List<SearchIndexItem> getIndexItems(Context context) {
        return null;
    }

    @Override
    public List<String> getNonIndexableKeys(Context context) {
        return null;
    }

    @Override
    public List<SearchIndexRawData> getRawDataToIndex(Context context, boolean enabled) {
        return null;
    }

    @Override
    public List<SearchXmlResource> getXmlResourcesToIndex(Context context, boolean enabled) {
        return null;
    }
}
