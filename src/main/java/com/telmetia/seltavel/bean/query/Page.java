/*
 * One page of a list from the server. Most lists come in content, the live and clock-in lists in
 * data; last and hasNext tell whether more pages follow.
 */
package com.telmetia.seltavel.bean.query;

import java.util.List;

public class Page<T> {
	private List<T> content;
	private List<T> data;
	private boolean last;
	private boolean hasNext;

	public List<T> getContent() {
		return content;
	}

	public List<T> getData() {
		return data;
	}

	public boolean isLast() {
		return last;
	}

	public boolean isHasNext() {
		return hasNext;
	}
}
