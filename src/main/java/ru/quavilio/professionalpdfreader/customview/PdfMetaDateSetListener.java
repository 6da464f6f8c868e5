/*
 * First step of editing a date metadata entry. Once the user picks a date, a time picker opens
 * preset to the given hour and minute. Its listener carries the chosen year, month and day along
 * with the entry, so the combined value can be written in one step.
 */
package ru.quavilio.professionalpdfreader.customview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import ru.quavilio.professionalpdfreader.model.PdfMetaData;

public final class PdfMetaDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PdfMetaEditor editor;
    public final PdfMetaData metaData;
    public final int hour;
    public final int minute;

    public PdfMetaDateSetListener(
            PdfMetaEditor editor, PdfMetaData metaData, int hour, int minute) {
        this.editor = editor;
        this.metaData = metaData;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The last argument false gives the picker a 12-hour clock. The month goes through
        // unchanged as the zero-based value DatePicker reports.
        new TimePickerDialog(
                        editor.getContext(),
                        new PdfMetaTimeSetListener(editor, year, month, dayOfMonth, metaData),
                        hour,
                        minute,
                        false)
                .show();
    }
}
