/*
 * Plain mutable holder for the data of one ad click report: two Vec2 points (down and up), a width
 * and height, and four timestamps kept as strings. Nothing is validated, unset object fields stay
 * null and unset sizes stay 0.
 */
package com.seldeno.sdk.ads.models;

public class YKClickReportEvent {
	
	private Vec2 downPoint, upPoint;
	
	private int width, height;
	
	/**
	 * Timestamps are stored as caller-supplied strings, so their format and time unit are whatever
	 * the caller writes.
	 */
	private String respTimestamp, readyTimestamp, showTimeStamp, clickTimeStamp;

	public Vec2 getDownPoint() {
		return downPoint;
	}

	public void setDownPoint(Vec2 downPoint) {
		this.downPoint = downPoint;
	}

	public Vec2 getUpPoint() {
		return upPoint;
	}

	public void setUpPoint(Vec2 upPoint) {
		this.upPoint = upPoint;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getRespTimestamp() {
		return respTimestamp;
	}

	public void setRespTimestamp(String respTimestamp) {
		this.respTimestamp = respTimestamp;
	}

	public String getReadyTimestamp() {
		return readyTimestamp;
	}

	public void setReadyTimestamp(String readyTimestamp) {
		this.readyTimestamp = readyTimestamp;
	}

	public String getShowTimeStamp() {
		return showTimeStamp;
	}

	public void setShowTimeStamp(String showTimeStamp) {
		this.showTimeStamp = showTimeStamp;
	}

	public String getClickTimeStamp() {
		return clickTimeStamp;
	}

	public void setClickTimeStamp(String clickTimeStamp) {
		this.clickTimeStamp = clickTimeStamp;
	}
}
