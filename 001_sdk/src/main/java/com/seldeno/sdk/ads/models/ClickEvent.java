/*
 * Holds one click as mutable state: the constructor sets the down and up points, and callers fill
 * in the times and the action point through setters before reading the event. Nothing checks that
 * the end time follows the start time or that the points are non-null.
 */
package com.seldeno.sdk.ads.models;

/** Where and when a click on an ad went down and up; fills the macros of click-tracking URLs. */
public class ClickEvent {
    private Vec2 startPoint;
    private Vec2 endPoint;
    /**
     * Starts at (0, 0) rather than null, so getActionPoint returns a point even when no caller
     * ever set one.
     */
    private Vec2 actionPoint = new Vec2(0, 0);
    private long startTime;
    private long endTime;
    private int video_duration;

    public ClickEvent(Vec2 startPoint, Vec2 endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public Vec2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Vec2 startPoint) {
        this.startPoint = startPoint;
    }

    public Vec2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Vec2 endPoint) {
        this.endPoint = endPoint;
    }

    public Vec2 getActionPoint() {
        return actionPoint;
    }

    public void setActionPoint(Vec2 actionPoint) {
        this.actionPoint = actionPoint;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getVideo_duration() {
        return video_duration;
    }
}
