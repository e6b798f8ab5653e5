/*
 * Shows one person's schedule in a CalendarWeekView and lets the user pick free hour slots and
 * submit them. initData reads cid and graId from the intent and requests the calendar. The result
 * is stored in calendarBeans and the view is refreshed, after which the event builders turn the
 * entries into events. Each day starts as a "not open" placeholder, days with a type 3 entry
 * become bookable hourly slots, and other entries are cut out of the placeholders as booked
 * blocks. Tapping an open slot adds a copy to addEvents and slides in the add panel. tvOk sends
 * addEvents as JSON, and a successful create clears the picks and reloads the calendar.
 */
package com.valnedor.jobwork.ui.activity;

import android.arch.lifecycle.Observer;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.alamkanak.calendar.CalendarListener;
import com.alamkanak.calendar.CalendarWeekView;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.ActivityInitHelper2;
import com.valnedor.jobwork.ui.mvvm.api.bean.BaseBean;
import com.valnedor.jobwork.ui.mvvm.api.bean.CalendarBean2;
import com.valnedor.jobwork.ui.mvvm.calender.CalendarViewModel;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindActivityInit;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.view_anim.ViewAnimTranslateRotateHelper;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@BindActivityInit(ActivityInitHelper2.class)
@BindLayout(R.layout.work_activity_calendar)
@BindAction(actionNead = true, actionRightTxtColor = R.color.color_txt1, actionBackImage = R.mipmap.ic_work_black_back)
public class CalendarActivity extends BaseActivity implements MonthLoader.MonthChangeListener,
                                                              WeekView.EventClickListener,
                                                              WeekView.EmptyViewClickListener, CalendarListener {
	/**
	 * Intent extra keys read in initData; the title comes from a separate "name" extra.
	 */
	public static final String BUND_CID = "cId";
	public static final String BUND_GID = "graId";
	private CalendarWeekView calendarWeekView;
	/**
	 * Latest entries from getCalendarToStaffData. It is null until the first result arrives, and
	 * both event builders skip all overlay work while it is null.
	 */
	private List<CalendarBean2> calendarBeans;
	private CalendarViewModel calendarViewModel;
	private View flAddCalendar;
	private String cid;
	private String graId;

	@Override
	protected void initView() {
		setActionTitle(getIntent().getStringExtra("name") + "的程表");
		calendarWeekView = (CalendarWeekView) findViewById(R.id.calendarWeekView);
		flAddCalendar = findViewById(R.id.flAddCalendar);
		calendarViewModel = CalendarViewModel.bind(this, CalendarViewModel.class);
		registerLoadingViewModel(calendarViewModel);
	}

	@Override
	protected void initClick() {
		setOnClickListener(R.id.tvOk);
		calendarWeekView.setCalendarListener(this);
		calendarViewModel.getCalendarToStaffData
				.observe(this, new Observer<ModuleResult<BaseBean<List<CalendarBean2>>>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean<List<CalendarBean2>>> baseBeanModuleResult) {
						// Replaces the whole list, then refreshes so the view redraws with events
						// built from it.
						calendarBeans = baseBeanModuleResult.data.data;
						calendarWeekView.refresh();
					}
				});
		calendarViewModel.bSelectCAndCreateData
				.observe(this, new Observer<ModuleResult<BaseBean>>() {
					@Override
					public void onChanged(
							ModuleResult<BaseBean> baseBeanModuleResult) {
						// Picks are cleared before the calendar is fetched again, so the next
						// build shows only what the server returns; the add panel then slides out.
						addEvents.clear();
						calendarViewModel.getCalendarToStaff(cid);
						ViewAnimTranslateRotateHelper.animTranslateRotateRightOut(flAddCalendar);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvOk:
				try {
					// Each pick becomes {fromTime, timeLong, cId, graId}, with fromTime in epoch
					// milliseconds and timeLong in whole minutes. For example, a one-hour slot
					// gives 3,600,000 / 1000 / 60 = 60. With no picks, the request still goes out
					// with an empty array. Any exception while building the array skips the
					// request.
					JSONArray array = new JSONArray();
					for (WeekViewEvent weekViewEvent : addEvents) {
						JSONObject object = new JSONObject();
						object.put("fromTime", weekViewEvent.getStartTime().getTimeInMillis());
						object.put("timeLong", (weekViewEvent.getEndTime().getTimeInMillis() -
						                        weekViewEvent.getStartTime()
						                                     .getTimeInMillis()) / 1000 / 60);
						object.put("cId", cid);
						object.put("graId", graId);
						array.put(object);
					}
					calendarViewModel.bSelectCAndCreate(array.toString());
				} catch (Exception e) {

				}
				break;
		}
	}

	@Override
	protected void initData() {
		// Read before the first fetch; the create observer reuses cid to reload.
		cid = getIntent().getStringExtra(BUND_CID);
		graId = getIntent().getStringExtra(BUND_GID);
		calendarViewModel.getCalendarToStaff(cid);
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		List<WeekViewEvent> events = new ArrayList<>();
		// Every day of the month starts as a full-day "not open" placeholder
		for (int i = 0; ; i++) {
			Calendar startTime = Calendar.getInstance();
			startTime.set(Calendar.YEAR, newYear);
			startTime.set(Calendar.MONTH, newMonth);
			startTime.set(Calendar.DAY_OF_MONTH, i + 1);
			startTime.set(Calendar.HOUR_OF_DAY, 0);
			startTime.set(Calendar.MINUTE, 0);
			// Calendar is lenient, so day i + 1 past the month's end rolls into the next month.
			// This check is the loop's only exit: a 30-day month yields 30 placeholders and stops
			// at i = 30.
			if (startTime.get(Calendar.MONTH) != newMonth) break;

			Calendar endTime = (Calendar) startTime.clone();
			endTime.set(Calendar.HOUR_OF_DAY, 23);
			endTime.set(Calendar.MINUTE, 59);
			// Id -1 marks a placeholder; the overlay passes below only split events with that id.
			WeekViewEvent weekViewEvent = new WeekViewEvent(-1, "未开放", startTime, endTime);
			weekViewEvent.setType(2);
			weekViewEvent.setColor(getResources().getColor(R.color.color_line4));
			weekViewEvent.setNeadCheek(false);
			events.add(weekViewEvent);
		}
		if (calendarBeans != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<WeekViewEvent> delet = new ArrayList<>();
			Calendar calendar = Calendar.getInstance();
			// First pass: a type 3 entry on a day in this month removes that day's placeholder,
			// matched by day of month, and keeps it in delet. A date that fails to parse leaves
			// calendar holding the previous entry's date.
			for (CalendarBean2 calendarBean : calendarBeans) {
				try {
					calendar.setTime(simpleDateFormat.parse(calendarBean.fromDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (calendar.get(Calendar.YEAR) == newYear &&
				    calendar.get(Calendar.MONTH) == newMonth) {
					for (int j = 0; j < events.size(); j++) {
						if (calendarBean.type == 3) {
							WeekViewEvent weekViewEvent = events.get(j);
							if (calendar.get(Calendar.DAY_OF_MONTH) == weekViewEvent.getStartTime()
							                                                        .get(Calendar.DAY_OF_MONTH)) {
								delet.add(events.remove(j));
								break;
							}
						}
					}
				}
			}
			// Second pass: every other entry becomes a booked block, cut out of the first
			// placeholder that contains its start or its end.
			for (CalendarBean2 calendarBean : calendarBeans) {
				if (calendarBean.type == 3) continue;
				try {
					long sTime = simpleDateFormat2.parse(calendarBean.fromDate + " " + calendarBean.fromTime).getTime();
					// workTimelong is in minutes. A fromTime of 09:00:00 with workTimelong 90
					// gives an eTime 5,400,000 ms later, at 10:30.
					long eTime = sTime + calendarBean.workTimelong * 60 * 1000;
					Calendar nStart = Calendar.getInstance();
					nStart.setTimeInMillis(sTime);
					if (nStart.get(Calendar.YEAR) == newYear &&
					    nStart.get(Calendar.MONTH) == newMonth) {
						for (int j = 0; j < events.size(); j++) {
							WeekViewEvent weekViewEvent = events.get(j);
							if (weekViewEvent.getId() == -1) {
								long sTime2 = weekViewEvent.getStartTime().getTimeInMillis();
								long eTime2 = weekViewEvent.getEndTime().getTimeInMillis();
								// Only the first matching placeholder is changed. The list is
								// edited inside the index loop, so the search stops with break
								// right after the edit rather than continuing over the shifted
								// list.
								if ((sTime >= sTime2 && sTime <= eTime2) ||
								    (eTime >= sTime2 && eTime <= eTime2)) {
									weekViewEvent = events.remove(j);
									// Entry wholly inside: the placeholder splits into
									// start..sTime and eTime..end, both still id -1, so a later
									// entry on the same day can split them again. The booked block
									// sTime..eTime is added with the entry's id. For example,
									// 00:00–23:59 with 09:00–10:30 gives 00:00–09:00, 10:30–23:59
									// and the block.
									if ((sTime >= sTime2 && sTime <= eTime2) &&
									    (eTime >= sTime2 && eTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getEndTime().setTimeInMillis(sTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(eTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										// statusCode "5" picks the first colour; any other value,
										// null included, picks the second.
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_1));
										} else {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_2));
										}
										events.add(week);
										break;
									}
									// Only the start inside: the block runs from sTime to eTime
									// even past the placeholder's end, and only the part before
									// sTime stays open.
									if ((sTime >= sTime2 && sTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getEndTime().setTimeInMillis(sTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_1));
										} else {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_2));
										}
										events.add(week);
										break;
									}
									// Only the end inside: the part after eTime stays open, and
									// the block starts at sTime, before the placeholder begins.
									if ((eTime >= sTime2 && eTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(eTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_1));
										} else {
											week.setColor(ResourceUtils.getColor(R.color.color_calendar_2));
										}
										events.add(week);
										break;
									}
									break;
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}
		return events;
	}

	@Override
	public void onEventClick(WeekViewEvent event) {
		// Only an open slot (id 0) is picked, once; the picked copy is drawn over it.
		if (event.getId() != 0 || addEvents.contains(event)) return;
		WeekViewEvent picked = event.clone();
		picked.setName("已选");
		picked.setColor(ResourceUtils.getColor(R.color.color_user_select));
		addEvents.add(picked);
		// Refreshing rebuilds the week, and onWeekChange appends addEvents at the end of its list.
		calendarWeekView.refresh();
		// The panel is animated in only when it is not already visible, so later picks do not
		// replay the animation.
		if (flAddCalendar.getVisibility() != View.VISIBLE) ViewAnimTranslateRotateHelper.animTranslateRotateRightIn(flAddCalendar);
	}

	/**
	 * Required by the listener interfaces; taps reported with a rectangle and taps on empty space
	 * do nothing.
	 */
	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {

	}

	@Override
	public void onEmptyViewClicked(Calendar time) {

	}

	/**
	 * Slots the user has picked, stored as copies. onWeekChange draws the ones in the visible
	 * range, tvOk sends all of them, and a successful create clears the list.
	 */
	private List<WeekViewEvent> addEvents = new ArrayList<>();

	@Override
	public List<WeekViewEvent> onWeekChange(Calendar startTime, Calendar endTime) {
		List<WeekViewEvent> events = new ArrayList<>();
		for (int i = 0; ; i++) {
			Calendar stime = (Calendar) startTime.clone();
			// Each step adds i days to startTime's day, and lenient Calendar carries the overflow
			// into the next month. For example, starting on the 30th of a 31-day month, i = 2
			// gives the 1st. Placeholders keep startTime's time of day as their start.
			stime.set(Calendar.DAY_OF_MONTH, startTime.get(Calendar.DAY_OF_MONTH) + i);
			Calendar etime = (Calendar) stime.clone();
			etime.set(Calendar.HOUR_OF_DAY, 23);
			etime.set(Calendar.MINUTE, 59);
			WeekViewEvent weekViewEvent = new WeekViewEvent(-1, "未开放", stime, etime);
			weekViewEvent.setType(2);
			weekViewEvent.setColor(getResources().getColor(R.color.color_line4));
			weekViewEvent.setNeadCheek(false);
			events.add(weekViewEvent);
			// The loop ends only once a placeholder for endTime's date has been added, so the
			// range is inclusive at both ends.
			if (stime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) &&
			    stime.get(Calendar.MONTH) == endTime.get(Calendar.MONTH) &&
			    stime.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH))
				break;
		}
		if (calendarBeans != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<WeekViewEvent> delet = new ArrayList<>();
			Calendar calendar = Calendar.getInstance();
			for (CalendarBean2 calendarBean : calendarBeans) {
				try {
					calendar.setTime(simpleDateFormat.parse(calendarBean.fromDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Same pass as in onMonthChange, except the entry's date must fall between
				// startTime and endTime in milliseconds.
				if (calendar.getTimeInMillis() >= startTime.getTimeInMillis() &&
				    calendar.getTimeInMillis() <= endTime.getTimeInMillis()) {
					for (int j = 0; j < events.size(); j++) {
						if (calendarBean.type == 3) {
							WeekViewEvent weekViewEvent = events.get(j);
							if (calendar.get(Calendar.DAY_OF_MONTH) == weekViewEvent.getStartTime()
							                                                        .get(Calendar.DAY_OF_MONTH)) {
								delet.add(events.remove(j));
								break;
							}
						}
					}
				}
			}
			for (CalendarBean2 calendarBean : calendarBeans) {
				if (calendarBean.type == 3) continue;
				try {
					long sTime = simpleDateFormat2.parse(calendarBean.fromDate + " " + calendarBean.fromTime).getTime();
					long eTime = sTime + calendarBean.workTimelong * 60 * 1000;
					Calendar nStart = Calendar.getInstance();
					nStart.setTimeInMillis(sTime);
					if (nStart.getTimeInMillis() >= startTime.getTimeInMillis() &&
					    nStart.getTimeInMillis() <= endTime.getTimeInMillis()) {
						for (int j = 0; j < events.size(); j++) {
							WeekViewEvent weekViewEvent = events.get(j);
							if (weekViewEvent.getId() == -1) {
								long sTime2 = weekViewEvent.getStartTime().getTimeInMillis();
								long eTime2 = weekViewEvent.getEndTime().getTimeInMillis();
								if ((sTime >= sTime2 && sTime <= eTime2) ||
								    (eTime >= sTime2 && eTime <= eTime2)) {
									weekViewEvent = events.remove(j);
									if ((sTime >= sTime2 && sTime <= eTime2) &&
									    (eTime >= sTime2 && eTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getEndTime().setTimeInMillis(sTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(eTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											// Booked blocks here get a background drawable chosen
											// by statusCode rather than a colour.
											week.setBackResource(R.drawable.bg_calendar_back1);
										} else {
											week.setBackResource(R.drawable.bg_calendar_back2);
										}
										events.add(week);
										break;
									}
									if ((sTime >= sTime2 && sTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getEndTime().setTimeInMillis(sTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											week.setBackResource(R.drawable.bg_calendar_back1);
										} else {
											week.setBackResource(R.drawable.bg_calendar_back2);
										}
										events.add(week);
										break;
									}
									// The break that follows ends the search for this branch as
									// well.
									if ((eTime >= sTime2 && eTime <= eTime2)) {
										WeekViewEvent week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(eTime);
										events.add(week);
										week = weekViewEvent.clone();
										week.getStartTime().setTimeInMillis(sTime);
										week.getEndTime().setTimeInMillis(eTime);
										week.setId(calendarBean.id);
										if (TextUtils.equals(calendarBean.statusCode, "5")) {
											week.setBackResource(R.drawable.bg_calendar_back1);
										} else {
											week.setBackResource(R.drawable.bg_calendar_back2);
										}
										events.add(week);
									}
									break;
								}
							}
						}
					}
				} catch (Exception e) {

				}
			}
			// Open days (the placeholders taken out above) are offered hour by hour, less the
			// hours already booked; a tap picks one (onEventClick).
			for (WeekViewEvent openDay : delet) {
				// Each open day yields 24 one-hour slots with id 0, the id onEventClick accepts.
				// An hour that overlaps any booked entry is left out. Slots keep the placeholder's
				// minutes, and only the hour is set.
				for (int h = 0; h < 24; h++) {
					WeekViewEvent slot = openDay.clone();
					slot.setId(0);
					slot.setName("可预约");
					slot.setColor(ResourceUtils.getColor(R.color.color_calendar_open));
					slot.getStartTime().set(Calendar.HOUR_OF_DAY, h);
					// DateUtils.HOUR_IN_MILLIS is 3,600,000, so slot h runs from h:mm to (h+1):mm.
					slot.getEndTime().setTimeInMillis(slot.getStartTime().getTimeInMillis() + DateUtils.HOUR_IN_MILLIS);
					if (!isBooked(slot, simpleDateFormat2)) events.add(slot);
				}
			}
		}
		// Picks are appended last. Only those starting within startTime..endTime, both ends
		// included, are shown.
		for (WeekViewEvent picked : addEvents) {
			if (!picked.getStartTime().before(startTime) && !picked.getStartTime().after(endTime)) events.add(picked);
		}
		return events;
	}

	/**
	 * Returns true when the slot overlaps any non-type-3 entry, testing start < other end in both
	 * directions, so intervals that only touch do not count. For example, a 10:00–11:00 slot stays
	 * free beside a 60-minute entry at 09:00, since 10:00 < 10:00 is false. Entries whose date or
	 * time fails to parse are ignored. Callers must ensure calendarBeans is non-null.
	 */
	private boolean isBooked(WeekViewEvent slot, SimpleDateFormat format) {
		for (CalendarBean2 calendarBean : calendarBeans) {
			if (calendarBean.type == 3) continue;
			try {
				long sTime = format.parse(calendarBean.fromDate + " " + calendarBean.fromTime).getTime();
				if (sTime < slot.getEndTime().getTimeInMillis() &&
				    slot.getStartTime().getTimeInMillis() < sTime + calendarBean.workTimelong * 60 * 1000L) return true;
			} catch (ParseException e) {
			}
		}
		return false;
	}
}
