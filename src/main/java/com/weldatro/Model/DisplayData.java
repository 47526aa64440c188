package com.weldatro.Model;

/**
 * The answer of the display request: the first page of records.
 */
public class DisplayData {

    private String result, message;
    private ViewRecord records;

    public String getResult() { return result; }
    public String getMessage() { return message; }
    public ViewRecord getRecords() { return records; }
}
