/*
 * Final step of editing a date entry. It joins the date carried from the date picker with the
 * picked time and stores the result on the editor in PDF date form, under the same key.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public final class PdfMetaTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final PdfMetaEditor editor;
    public final int year;
    public final int month;
    public final int day;
    public final PdfMetaData metaData;

    public PdfMetaTimeSetListener(PdfMetaEditor editor, int year, int month, int day, PdfMetaData metaData) {
        this.editor = editor;
        this.year = year;
        this.month = month;
        this.day = day;
        this.metaData = metaData;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // The fields are read in the device's default time zone. Seconds and milliseconds keep the
        // current time's values, because this set call does not touch them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hourOfDay, minute);
        Date date = calendar.getTime();
        // The formatter converts the moment to UTC. A local 14:30 in a zone three hours ahead of
        // UTC appears as 1130 in the hour and minute digits, with the trailing Z marking UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        editor.updateMeta(new PdfMetaData(metaData.getKey(), "D:" + simpleDateFormat.format(date) + "Z"));
    }
}
