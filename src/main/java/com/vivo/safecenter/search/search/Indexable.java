/*
 * Declares the contract a searchable screen's provider fills in, giving settings search its index
 * items, the keys to leave out, its raw entries and its XML resources.
 */
package com.vivo.safecenter.search.search;

import android.content.Context;

import androidx.annotation.Keep;

import searchindex.SearchIndexItem;
import searchindex.SearchIndexRawData;
import searchindex.SearchXmlResource;

import java.util.List;

/**
 * A screen that settings search indexes holds a public static SEARCH_INDEX_DATA_PROVIDER.
 */
public interface Indexable {
public interface SearchIndexProvider {
    List<SearchIndexItem> getIndexItems(Context context);

    @Keep
    List<String> getNonIndexableKeys(Context context);

    @Keep
    List<SearchIndexRawData> getRawDataToIndex(Context context, boolean enabled);

    @Keep
    List<SearchXmlResource> getXmlResourcesToIndex(Context context, boolean enabled);
}
}
