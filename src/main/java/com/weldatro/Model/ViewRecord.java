package com.weldatro.Model;

import java.util.List;

/**
 * One page of records. next_page_url is null on the last page.
 */
public class ViewRecord {

    private List<ModelImageDetail> data;
    private String next_page_url;

    public List<ModelImageDetail> getData() { return data; }
    public String getNext_page_url() { return next_page_url; }
}
