/*
 * Makes a text view a read-only date field. Clicking it or focusing it opens a date picker dialog,
 * and the picked date is stored in milliseconds and shown in the device's date format. A
 * dateMillis of -1 means no date is set, and the dialog then opens at the latest allowed date.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.synolin.utilities.util.ExtensionBase;

import java.util.Calendar;
import java.util.Date;

//Used for adding date picker to a text field
public class DatePickerExtension extends ExtensionBase<TextView> implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
 View.OnFocusChangeListener {
/**
 * -1 marks that no date has been chosen; showDialog and setDateMillis both test for it.
 */
private long dateMillis = -1;

public DatePickerExtension(TextView textView) {
 super(textView);
 textView.setOnClickListener(this);
 textView.setOnFocusChangeListener(this);
 textView.setKeyListener(null);
}

public DatePickerExtension(TextView extendable, long dateMillis) {
 this(extendable);
 this.dateMillis = dateMillis;
}

@Override
public void onClick(View v) {
 showDialog();
}

private void showDialog() {
 Calendar currentTime = Calendar.getInstance();
 Calendar maxDate = Calendar.getInstance();
 // The picker allows dates from ninety to ten years before today. maxDate first moves back ten
 // years and has its time pushed to the last millisecond of that day. It then moves back eighty
 // more years and is reset to the start of the day for the minimum.
 maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 10);
 currentTime.setTimeInMillis(dateMillis != -1 ? dateMillis : maxDate.getTimeInMillis());
 setTimeToBound(maxDate, true);
 DatePickerDialog dialog = new DatePickerDialog(getExtendable().getContext(), this, currentTime.get(Calendar.YEAR),
  currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DATE));
 dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
 maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 80);
 setTimeToBound(maxDate, false);
 dialog.getDatePicker().setMinDate(maxDate.getTimeInMillis());
 dialog.show();
}

private static void setTimeToBound(Calendar calendar, boolean maximum) {
 calendar.set(Calendar.HOUR_OF_DAY, maximum ? calendar.getMaximum(Calendar.HOUR_OF_DAY) : calendar.getMinimum(Calendar.HOUR_OF_DAY));
 calendar.set(Calendar.MINUTE, maximum ? calendar.getMaximum(Calendar.MINUTE) : calendar.getMinimum(Calendar.MINUTE));
 calendar.set(Calendar.SECOND, maximum ? calendar.getMaximum(Calendar.SECOND) : calendar.getMinimum(Calendar.SECOND));
 calendar.set(Calendar.MILLISECOND, maximum ? calendar.getMaximum(Calendar.MILLISECOND) : calendar.getMinimum(Calendar.MILLISECOND));
}

@Override
public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
 Calendar cal = Calendar.getInstance();
 // Only the date fields are set, so the stored millis keep the current time of day from
 // getInstance.
 cal.set(year, monthOfYear, dayOfMonth);
 dateMillis = cal.getTimeInMillis();
 getExtendable().setText(formatDate(cal.getTime(), getExtendable().getContext()));
}

public long getDateMillis() {
 return dateMillis;
}

public void setDateMillis(long dateMillis) {
 this.dateMillis = dateMillis;
 // Passing -1 clears the stored date but leaves the view's existing text as it is.
 if (dateMillis != -1) {
  getExtendable().setText(formatDate(new Date(dateMillis), getExtendable().getContext()));
 }
}

@Override
public void onFocusChange(View v, boolean hasFocus) {
 if (hasFocus) {
  showDialog();
 }
}

public static String formatDate(Date date, Context context) {
 return DateFormat.getDateFormat(context).format(date);
}
}
