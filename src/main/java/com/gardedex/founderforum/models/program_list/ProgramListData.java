/*
 * Serves both as the Gson shape of a session from the API and as the row ProgramListDao stores and
 * reads back, with the JSON keys set by SerializedName. The screens reuse the same type for header
 * and spacer rows, telling them apart by viewType. They also fill the layout fields, such as
 * timeRange and viewHeight, that the adapters read.
 */
package com.gardedex.founderforum.models.program_list;

import com.google.gson.annotations.SerializedName;

/**
 * One session of the programme, as the API sends it and the local table keeps it. Times are
 * epoch seconds. The fields after the stored ones are set by the screens: header and spacer rows
 * are plain instances with a view type, so viewType and hallOrdering start non-null.
 */
public class ProgramListData {

    @SerializedName("session_id")
    private int sessionId;
    private String title;
    @SerializedName("hall_name")
    private String hallName;
    @SerializedName("hall_ordering")
    private Integer hallOrdering = 0;
    private Integer ordering = 0;
    @SerializedName("start_time")
    private Integer startTime;
    @SerializedName("end_time")
    private Integer endTime;
    private Integer version;
    @SerializedName("is_deleted")
    private int isDeleted;
    @SerializedName("is_registered")
    private int isRegistered;
    @SerializedName("event_id")
    private String eventId;

    private String viewType = "";
    /**
     * SessionListAdapter shows this text, and for headers reads its first five characters as the
     * start time.
     */
    private String timeRange;
    private String eventDay;
    private String startTimeHall;
    private String endTimeHall;
    private int hallPosition;
    /**
     * Height in pixels of a planner cell; PlannerGridAdapter truncates it to int and skips rows
     * where it is 0.
     */
    private float viewHeight;
    private int listIndex;
    private int earliest;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public Integer getHallOrdering() {
        return hallOrdering;
    }

    public void setHallOrdering(Integer hallOrdering) {
        this.hallOrdering = hallOrdering;
    }

    public Integer getOrdering() {
        return ordering;
    }

    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(int isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getEventDay() {
        return eventDay;
    }

    public void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }

    public String getStartTimeHall() {
        return startTimeHall;
    }

    public void setStartTimeHall(String startTimeHall) {
        this.startTimeHall = startTimeHall;
    }

    public String getEndTimeHall() {
        return endTimeHall;
    }

    public void setEndTimeHall(String endTimeHall) {
        this.endTimeHall = endTimeHall;
    }

    public void setHallPosition(int hallPosition) {
        this.hallPosition = hallPosition;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setEarliest(int earliest) {
        this.earliest = earliest;
    }
}
