/*
 * One trip's start and end times, mileage, oil, and speed-up and speed-down values, all held as
 * strings. It has only getters, so its fields can be set only by reflection on the field names, as
 * Gson does.
 */
package cn.velnorex.mobile.owner.model;

/** One trip of a day's driving behaviour report (appCurrentData.do). */
public class BehaviorEachReportVO {
	private String startTime;
	private String endTime;
	private String mileage;
	private String oil;
	private String speedUp;
	private String speedDown;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getMileage() {
		return mileage;
	}

	public String getOil() {
		return oil;
	}

	public String getSpeedUp() {
		return speedUp;
	}

	public String getSpeedDown() {
		return speedDown;
	}
}
