package com.ralberel.mobile.common.util;

import android.content.Context;

import by.app.res.R;

import com.ralberel.mobile.data.WorkingTime;
import com.ralberel.mobile.db.json.JsonString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpeningHoursFormatter {
	private final static Logger logger = LoggerFactory.getLogger(OpeningHoursFormatter.class);

	public static String formatWorkingTimes(Context context, JsonString workingTimesStr) {
		List<WorkingTime> workingTimes = parseWorkingTimes(workingTimesStr);
		return formatWorkingTimes(context, workingTimes);
	}

	/**
	 * Parses the working times JSON string and returns list of {@link WorkingTime} objects.
	 * Entries with missing or negative values are skipped.
	 * @return Returns null in case of parsing errors or in case the JSON array has no entries
	 */
	public static List<WorkingTime> parseWorkingTimes(JsonString workingTimesStr) {
		if(workingTimesStr == null) {
			return null;
		}
		String wtStr = workingTimesStr.getValue();
		try {
				JSONArray wtArray = new JSONArray(wtStr);
				int count = wtArray.length();
				if(count > 0) {
					List<WorkingTime> workingTimes = new ArrayList<WorkingTime>();
					for(int i=0; i<count; i++) {
						JSONObject wtJson = wtArray.getJSONObject(i);
						int sd = wtJson.optInt("sd", -1);
						int ed = wtJson.optInt("ed", -1);
						int st = wtJson.optInt("st", -1);
						int et = wtJson.optInt("et", -1);
						// Entries with any field missing are logged and dropped. The returned list
						// can therefore be empty even when the array had entries.
						if(sd < 0 || ed < 0 || st < 0 || et < 0) {
							logger.error("Not valid working time entry: {}", wtJson.toString());
						}
						else {
							WorkingTime wt = new WorkingTime();
							wt.sd = sd;
							wt.ed = ed;
							wt.st = st;
							wt.et = et;
							workingTimes.add(wt);
						}
					}
					return workingTimes;
				}
		} catch (JSONException e) {
			LogUtils.logError(logger, e);
			e.printStackTrace();
		}
		// Reached for malformed JSON and for an empty array.
		return null;
	}

	public static String formatWorkingTimes(Context context, Collection<WorkingTime> workingTimes) {
		String workingTimesMessage;
		// Intervals whose end is not after their start are ignored everywhere. A list holding only
		// such entries shows as not available.
		if(workingTimes == null || workingTimes.isEmpty() || countIntervalsWithDuration(workingTimes) <= 0) {
			workingTimesMessage = context.getString(R.string.working_times_not_available);
		}
		else {
			Calendar now = Calendar.getInstance();
			// Calendar numbers Sunday as 1 and Saturday as 7. For example, Sunday (1) gives 6 % 7
			// + 1 = 7, Monday (2) gives 7 % 7 + 1 = 1, and Saturday (7) gives 12 % 7 + 1 = 6.
			int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Normalize day of week - Monday has number 1, sunday has 7 etc.

			// get the working times for today
			List<WorkingTime> todaysIntervals = getIntervalsForDay(workingTimes, day);

			if(todaysIntervals.isEmpty()) {
				// it's closed today - find the first day that has some working times entry and show it as the next opening day
				workingTimesMessage = getNextOpenDayMessage(context, workingTimes, day+1);
			}
			else {
				// check whether it's open 24h
				WorkingTime wt = todaysIntervals.get(0);
				// An interval is all-day when it starts at minute 0 and ends at or after 1440 (24
				// * 60), and only when it is today's single interval.
				if(todaysIntervals.size() == 1 && wt.st == 0 && wt.et >= 1440) {// 24h entry
					workingTimesMessage = context.getString(R.string.open_24);
				}
				else {
					// check whether it's currently open and display the closing time or
					// or show the next opening interval
					int currentHour = now.get(Calendar.HOUR_OF_DAY);
					int currentMinute = now.get(Calendar.MINUTE);
					int currentTime = currentHour * 60 + currentMinute;
					boolean isOpen = false;
					WorkingTime openInterval = null;
					for(WorkingTime wt2: todaysIntervals) {
						// Both bounds are inclusive, so at exactly the closing minute the place
						// still counts as open.
						if(currentTime >= wt2.st && currentTime <= wt2.et) {
							// currently open
							isOpen = true;
							openInterval = wt2;
							break;
						}
					}
					if(isOpen) {
						// currently open
						workingTimesMessage = formatClosingTime(context, Collections.singletonList(openInterval));
					}
					else {
						// currently closed - should open today or it's already closed for today
						WorkingTime nextInterval = null;
						for(WorkingTime wt2: todaysIntervals) {
							// Today's intervals are not sorted here, so this picks the earliest
							// later start.
							if(wt2.st > currentTime && (nextInterval == null || wt2.st < nextInterval.st)) {
								nextInterval = wt2;
							}
						}
						if(nextInterval != null) {
							int hours = nextInterval.st / 60;
							int minutes = nextInterval.st % 60;
							workingTimesMessage = context.getString(R.string.opens_at, hours, minutes);
						}
						else {
							// no more working hours today
							workingTimesMessage = getNextOpenDayMessage(context, workingTimes, day+1);
						}
					}
				}
			}
		}
		return workingTimesMessage;
	}

	/**
	 * Returns the number of intervals with duration - ignores the intervals with 0 duration
	 */
	public static int countIntervalsWithDuration(Collection<WorkingTime> workingTimes) {
		int count = 0;
		for(WorkingTime wt: workingTimes) {
			if(hasDuration(wt)) {
				count++;
			}
		}
		return count;
	}

	private static String getNextOpenDayMessage(Context context, Collection<WorkingTime> workingTimes, int startDay) {
		int daysUntilOpen = 0;
		for(int i=0; i<7; i++) {
			// startDay may be 8 when today is Sunday, so wrap it back into 1..7. For example, (8 +
			// 0 - 1) % 7 + 1 = 1, which is Monday.
			int day = (startDay + i - 1) % 7 + 1;
			List<WorkingTime> intervals = getIntervalsForDay(workingTimes, day);
			if(!intervals.isEmpty()) {
				// startDay is already tomorrow, so the first hit at i = 0 means one day away. A
				// result of 0 means no day in the week has intervals.
				daysUntilOpen = i + 1;
				break;
			}
		}
		String workingTimesMessage;
		if(daysUntilOpen > 0) {
			switch (daysUntilOpen) {
				case 1:
					workingTimesMessage = context.getString(R.string.opens_tomorrow);
					break;
				case 2:
					workingTimesMessage = context.getString(R.string.opens_in_two_days);
					break;
				default:
					workingTimesMessage = context.getString(R.string.opens_in_x_days, context.getResources().getQuantityString(R.plurals.day, daysUntilOpen, daysUntilOpen));
					break;
			}
		}
		else {
			workingTimesMessage = context.getString(R.string.opens_not_known);
		}
		return workingTimesMessage;
	}

	private static String formatClosingTime(Context context, Collection<WorkingTime> workingTimes) {
		int maxEndTime = 0;
		for(WorkingTime wt: workingTimes) {
			if(wt.et > maxEndTime) {
				maxEndTime = wt.et;
			}
		}
		// For example, an end of 1500 minutes is shown as 1:00.
		int hours = (maxEndTime / 60) % 24; // the modulo is here to convert >24h intervals to normal time values
		int minutes = maxEndTime % 60;
		return context.getString(R.string.closes_at, hours, minutes);
	}

	private static List<WorkingTime> getIntervalsForDay(Collection<WorkingTime> intervals, int day) {
		List<WorkingTime> dayIntervals = new ArrayList<WorkingTime>();
		for(WorkingTime wt: intervals) {
			// The day range is inclusive on both ends. For example, sd 1 and ed 5 cover Monday to
			// Friday.
			if(day >= wt.sd && day <= wt.ed && hasDuration(wt)) {
				dayIntervals.add(wt);
			}
		}
		return dayIntervals;
	}

	private static boolean hasDuration(WorkingTime wt) {
		return wt.et > wt.st;
	}

	/**
	 * Formats working times for the specified day of week
	 * @param day Day of week - Monday has number 1, sunday has 7
	 * @param allIntervals All working time intervals
	 */
	public static String formatDay(Context context,int day, Collection<WorkingTime> allIntervals) {
		List<WorkingTime> intervals = allIntervals != null ? getIntervalsForDay(allIntervals, day) : new ArrayList<WorkingTime>();
		String workingTimesMessage;
		if(intervals.isEmpty()) {
			// With no data at all the day is shown as open all day. With data but nothing for this
			// day, it is shown as closed.
			if(allIntervals != null && !allIntervals.isEmpty()) {
				workingTimesMessage = context.getString(R.string.closed);
			}
			else {
				workingTimesMessage = context.getString(R.string.open_24);
			}
		}
		else if(isAllDay(intervals)) {
			workingTimesMessage = context.getString(R.string.open_24);
			if(intervals.size() > 1) {
				logger.error("Too many intervals, one interval is all-day");
			}
		}
		else {
			List<Integer> intervalStart = new ArrayList<Integer>();
			List<Integer> intervalEnd = new ArrayList<Integer>();
			for(WorkingTime wt: intervals) {
				if(wt.et > wt.st) {
					intervalStart.add(wt.st);
					intervalEnd.add(wt.et);
				}
			}
			if(intervalStart.isEmpty()) { // no valid intervals
				workingTimesMessage = context.getString(R.string.working_times_not_available);
			}
			else {
				// Starts and ends are sorted separately. Break i runs from end i to start i+1,
				// which assumes intervals do not overlap. For example, 540–720 and 780–1080 give
				// 9:00–18:00 with a break 12:00–13:00.
				Collections.sort(intervalStart);
				Collections.sort(intervalEnd);
				StringBuilder sb = new StringBuilder();
				int startTime = intervalStart.get(0);
				sb.append(context.getString(
						R.string.time_with_delta,
						startTime / 60,
						startTime % 60,
						(intervalEnd.get(intervalEnd.size() - 1) / 60) % 24,
						intervalEnd.get(intervalEnd.size() - 1) % 60));
				final int intervalCount = intervalStart.size();
				if (intervalCount > 1) {
					// time is not continuous for this day - let the user know the break hours
					sb.append(", ");
					// One break uses break_hours; two or more breaks use break_hours_2.
					sb.append(context.getString(intervalCount == 2 ? R.string.break_hours : R.string.break_hours_2));
					sb.append(": ");
					for (int i = 0; i < intervalCount - 1; i++) {
						if (i > 0) {
							sb.append(", ");
						}
						sb.append(context.getString(
								R.string.time_with_delta,
								(intervalEnd.get(i) / 60) % 24,
								intervalEnd.get(i) % 60,
								(intervalStart.get(i + 1) / 60) % 24,
								intervalStart.get(i + 1) % 60));
					}
				}
				workingTimesMessage = sb.toString();
			}
		}
		return workingTimesMessage;
	}

	private static boolean isAllDay(List<WorkingTime> intervals) {
		for(WorkingTime wt: intervals) {
			if(wt.st == 0 && wt.et >= 1440) {
				return true;
			}
		}
		return false;
	}
}
