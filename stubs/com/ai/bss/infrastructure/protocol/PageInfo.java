/*
 * Stand-in for the platform's PageInfo, which no registry serves: the page index (from 0) and
 * size that a query is asked for, and the total number of matches that the query sets.
 */
package com.ai.bss.infrastructure.protocol;

public class PageInfo {

	private final int pageNumber;

	private final int pageSize;

	private long totalNumber;

	public PageInfo(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(long totalNumber) {
		this.totalNumber = totalNumber;
	}

}
