package com.vivo.safecenter.search.search;

import android.content.Context;

import annotation.Keep;

import searchindex.SearchIndexItem;
import searchindex.SearchIndexRawData;
import searchindex.SearchXmlResource;

import java.util.List;

public interface Indexable$SearchIndexProvider {
    List<SearchIndexItem> getIndexItems(Context context);

    @Keep
    List<String> getNonIndexableKeys(Context context);

    @Keep
    List<SearchIndexRawData> getRawDataToIndex(Context context, boolean z);

    @Keep
    List<SearchXmlResource> getXmlResourcesToIndex(Context context, boolean z);
}
