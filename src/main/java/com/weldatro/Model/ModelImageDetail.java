package com.weldatro.Model;

/**
 * One record: an image or a PDF with its name and date.
 */
public class ModelImageDetail {

    private String name, display_date, file_url;

    public String getName() { return name; }
    public String getDisplay_date() { return display_date; }
    public String getFile_url() { return file_url; }
}
