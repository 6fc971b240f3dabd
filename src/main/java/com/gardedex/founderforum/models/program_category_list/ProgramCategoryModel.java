/*
 * Maps the delegateAssignedSession JSON through Gson: an outer success and message, an inner
 * response with its own pair, and data with the assigned session ids and a version.
 */
package com.gardedex.founderforum.models.program_category_list;

import com.gardedex.founderforum.models.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of delegateAssignedSession: the ids of the sessions assigned to the delegate.
 */
public class ProgramCategoryModel extends BaseModel {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response extends BaseModel {

        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("session_ids")
        private List<Integer> sessionIds;
        /**
         * A reply without version leaves it 0, while missing session_ids stays null.
         */
        private int version;

        public List<Integer> getSessionIds() {
            return sessionIds;
        }

        public int getVersion() {
            return version;
        }
    }
}
