/*
 * One node of a document outline: a title, a page index and a mutable list of child nodes;
 * hasChildren is true once any child is added.
 */
package ru.quavilio.common;

import java.util.ArrayList;
import java.util.List;

public abstract class OutlineItem {
	private String title = "";
	private long pageIdx = 0;
	private List<OutlineItem> children = new ArrayList<OutlineItem>();

	public OutlineItem(String title, long pageIdx) {
		this.title = title;
		this.pageIdx = pageIdx;
	}

	public List<OutlineItem> getChildren() {
		return children;
	}

	public long getPageIdx() {
		return pageIdx;
	}

	public String  getTitle() {
		return title;
	}

	public boolean hasChildren() {
		return children.isEmpty() == false;
	}
}
