package com.gardedex.founderforum.models.program_list;

import java.util.ArrayList;

/**
 * One planner column: a hall and its rows, sessions and empty spacers, top to bottom.
 */
public class HallSchedule {

    private String hallName;
    private ArrayList<ProgramListData> sessions;

    public HallSchedule(String hallName, ArrayList<ProgramListData> sessions) {
        this.hallName = hallName;
        this.sessions = sessions;
    }

    public String getHallName() {
        return hallName;
    }

    public ArrayList<ProgramListData> getSessions() {
        return sessions;
    }
}
