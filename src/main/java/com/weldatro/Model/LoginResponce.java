package com.weldatro.Model;

/**
 * The login answer. Gson fills it, so the field names are the JSON names.
 */
public class LoginResponce {

    private String result, message, api_token;
    private Record record;

    public String getResult() { return result; }
    public String getMessage() { return message; }
    public String getApi_token() { return api_token; }
    public Record getRecord() { return record; }

    /** The user that logged in. */
    public static class Record {

        private String id, username, email, company_id, mobile_number, name, user_type;

        public String getId() { return id; }
        public String getUsername() { return username; }
        public String getEmail() { return email; }
        public String getCompany_id() { return company_id; }
        public String getMobile_number() { return mobile_number; }
        public String getName() { return name; }
        public String getUser_type() { return user_type; }
    }
}
