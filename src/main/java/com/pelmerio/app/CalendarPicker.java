/*
 * Shows a month grid in a dialog and reports the tapped day. The constructor builds the weekday
 * header, the arrow handlers and the grid with its DayAdapter. show() moves month to the selected
 * date's month, and showMonth keeps month on day 1, updates both titles and redraws the grid.
 * DayAdapter reads month, eventDate and dateFormat each time it builds a cell. The grid's click
 * handler writes the tapped day into selected before calling the listener.
 */
package com.pelmerio.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.nutrihelper.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar dialog on layout calendar_picker. The selected date starts as today; event dates
 * (in getDate()'s form) and today are marked in the grid.
 */
public class CalendarPicker {
    private Context context;
    private Dialog dialog;
    private GridView gridView;
    /** Selected date. */
    private Calendar selected = Calendar.getInstance();
    /** First day of the month shown. */
    private Calendar month = Calendar.getInstance();
    /**
     * Matched by exact string equality through contains(), so a date in any other form is never
     * marked.
     */
    private ArrayList<String> eventDate = new ArrayList<String>();
    private OnDateSelectedListener onDateSelectedListener = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CalendarPicker(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.calendar_picker);

        LinearLayout llWeekdays = (LinearLayout) dialog.findViewById(R.id.LLWeekdays);
        // getShortWeekdays is indexed by the Calendar constants SUNDAY (1) to SATURDAY (7), so the
        // header always starts on Sunday, as getFirstWeekdayOffset assumes.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView tvWeekday = new TextView(context);
            tvWeekday.setText(weekdays[d]);
            tvWeekday.setGravity(Gravity.CENTER);
            llWeekdays.addView(tvWeekday, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        dialog.findViewById(R.id.IVIconLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        dialog.findViewById(R.id.IVIconRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });

        gridView = (GridView) dialog.findViewById(R.id.GridView);
        gridView.setAdapter(new DayAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a grid position to a day of the month. If the 1st is a Tuesday, the offset
                // is 2: positions 0 and 1 give days below 1 and are ignored, and position 2 gives
                // day 1.
                int day = position - getFirstWeekdayOffset() + 1;
                if (day < 1) {
                    return;
                }
                // After showMonth, month is on day 1, so copying it and then setting the day gives
                // the tapped date in the shown month.
                selected.setTime(month.getTime());
                selected.set(Calendar.DAY_OF_MONTH, day);
                // Without a listener any tap closes the dialog. With one, the dialog closes only
                // when it returns true; selected keeps the tapped date either way.
                if (onDateSelectedListener == null || onDateSelectedListener.onDateSelected(selected.get(Calendar.YEAR),
                        selected.get(Calendar.MONTH), day, getFormattedDate())) {
                    dialog.dismiss();
                }
            }
        });
    }

    public Date getTime() {
        return selected.getTime();
    }

    public void setTime(Date date) {
        selected.setTime(date);
    }

    /** The selected date as yyyy-MM-dd. */
    public String getDate() {
        return dateFormat.format(selected.getTime());
    }

    /** The selected date as shown to the user. */
    public String getFormattedDate() {
        return DateFormat.getDateInstance(DateFormat.LONG).format(selected.getTime());
    }

    public void setEventDate(ArrayList<String> eventDate) {
        this.eventDate = eventDate;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /** Opens on the month of the selected date. */
    public void show() {
        // Starting from the selected date, showMonth(0) only moves month to day 1 of that month.
        month.setTime(selected.getTime());
        showMonth(0);
        dialog.show();
    }

    private void showMonth(int offset) {
        // Day 1 is set before adding months so the result never clamps. From 31 January, adding a
        // month first would give 28 or 29 February; this order gives 1 February, which the offset
        // calculation needs.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        ((TextView) dialog.findViewById(R.id.TVSmallTitle)).setText(String.valueOf(month.get(Calendar.YEAR)));
        ((TextView) dialog.findViewById(R.id.TVLargeTitle)).setText(new SimpleDateFormat("MMMM").format(month.getTime()));
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    /** Blank cells before day 1, so that each day falls under its weekday. */
    private int getFirstWeekdayOffset() {
        // If the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, giving 3 blank cells.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid holds only the blank cells plus the days, for example 3 + 31 = 34; the last
            // week is not padded.
            return getFirstWeekdayOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every position gets a freshly inflated cell, so no background or text carries over
            // from another day.
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_picker_grid_item, parent, false);
            int day = position - getFirstWeekdayOffset() + 1;
            if (day >= 1) {
                Calendar date = (Calendar) month.clone();
                date.set(Calendar.DAY_OF_MONTH, day);
                String sDate = dateFormat.format(date.getTime());
                ((TextView) view.findViewById(R.id.TVMonthDay)).setText(String.valueOf(day));
                // An event date gets the event background even when it is today; the today
                // background is used only when there is no event.
                if (eventDate.contains(sDate)) {
                    view.setBackgroundResource(R.drawable.calendar_picker_event_date);
                } else if (sDate.equals(dateFormat.format(new Date()))) {
                    view.setBackgroundResource(R.drawable.calendar_picker_today);
                }
            }
            return view;
        }
    }

    public interface OnDateSelectedListener {
        boolean onDateSelected(int year, int month, int day, String date);
    }
}
