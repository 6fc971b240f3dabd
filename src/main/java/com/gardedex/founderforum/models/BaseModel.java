package com.gardedex.founderforum.models;

/**
 * Every API reply, and the response inside it, says whether it succeeded and why not.
 */
public class BaseModel {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
