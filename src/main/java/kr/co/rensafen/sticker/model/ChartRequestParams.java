package kr.co.rensafen.sticker.model;

/**
 * One page request of a music chart or a search: page number, page size and the search keyword
 * (null for a chart).
 */
public class ChartRequestParams {
	private final int pageNum;
	private final int pageSize;
	private final String keyword;

	public ChartRequestParams(int pageNum, int pageSize, String keyword) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.keyword = keyword;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getKeyword() {
		return keyword;
	}

	/** The request's "page" value, the page number. */
	public int getPage() {
		return pageNum;
	}

	/** The request's "count" value, the page size. */
	public int getCount() {
		return pageSize;
	}

	/** The request's "searchKeyword" value. */
	public String getSearchKeyword() {
		return keyword;
	}
}
