package com.gardedex.founderforum.models.program_list;

import com.gardedex.founderforum.models.BaseModel;

import java.util.List;

/**
 * Reply of sessionList: the sessions changed since the version asked for.
 */
public class ProgramListModel extends BaseModel {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response extends BaseModel {

        private List<ProgramListData> data;

        public List<ProgramListData> getData() {
            return data;
        }
    }
}
