/*
 * Holds recommendation entries from a JSON array in a TreeSet. They therefore come out in
 * RecommendBean.compareTo order, with exact JSON duplicates dropped. toJsonString joins their raw
 * JSON back into an array string.
 */
package com.vivo.aisdk.model;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendResult implements IBeanResult {

    private boolean hasProduct;
    private Set<RecommendBean> verticals;

    public RecommendResult() {
    }

    /**
     * A null array or a non-object element makes construction fail with a JSONException.
     */
    public RecommendResult(JSONArray data) throws JSONException {
        if (data == null) {
            throw new JSONException("Json data error!");
        }
        this.verticals = new TreeSet<>();
        RecommendBean recommendBean;
        for (int i = 0; i < data.length(); i++) {
            recommendBean = new RecommendBean(data.getJSONObject(i));
            verticals.add(recommendBean);
        }
    }

    public Set<RecommendBean> getVerticals() {
        return verticals;
    }

    public boolean hasProduct() {
        return hasProduct;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    public void setVerticals(Set<RecommendBean> verticals) {
        this.verticals = verticals;
    }

    @Override
    public String toJsonString() {
        // Returns null rather than "[]" when there are no entries. The counter keeps a comma off
        // the last entry.
        if (verticals == null || verticals.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("[");
        int i = 0;
        for (RecommendBean vertical : verticals) {
            sb.append(vertical.toJsonString());
            i++;
            if (i < verticals.size()) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
