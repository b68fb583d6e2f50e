/*
 * Stand-in for the vendor UI library's com.torviria.widget.components.indexbar.VIndexBarContent: one
 * row of the index bar; a letter, or a group row ("." marker) that stands for the letters folded into
 * it.
 */
package com.torviria.widget.components.indexbar;

import java.util.ArrayList;
import java.util.List;

public class VIndexBarContent {
    private final String text;
    private boolean standalone;
    private boolean group;
    private List<VIndexBarContent> children = new ArrayList<>();

    public VIndexBarContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Whether the row always shows on its own and is never folded into a group. */
    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void markAsGroup() {
        this.group = true;
    }

    /** The rows a group row stands for, as a live list callers may add to. */
    public List<VIndexBarContent> getChildren() {
        return children;
    }

    /** Takes a copy of {@code children}, so the caller may reuse its list. */
    public void setChildren(List<VIndexBarContent> children) {
        this.children = children != null ? new ArrayList<>(children) : new ArrayList<>();
    }
}
