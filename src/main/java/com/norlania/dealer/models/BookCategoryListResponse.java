/*
 * Paged response holding a list of this package's BookCategory type with a PageObject; it is not
 * the nested BookCategory declared inside BookCategoryResponse.
 */
package com.norlania.dealer.models;

import java.util.List;

public class BookCategoryListResponse extends BaseResponse {


    private List<BookCategory> data;
    private PageObject page;

    public List<BookCategory> getData() {
        return data;
    }

    public void setData(List<BookCategory> data) {
        this.data = data;
    }

    public PageObject getPage() {
        return page;
    }

    public void setPage(PageObject page) {
        this.page = page;
    }

}
