package ru.quavilio.professionalpdfreader.customview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import ru.quavilio.professionalpdfreader.model.PdfMetaData;

/**
 * First step of editing a date field: after the date is picked, opens a time picker seeded with
 * the given hour and minute.
 */
public final class PdfMetaDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PdfMetaEditor editor;
    public final PdfMetaData metaData;
    public final int hour;
    public final int minute;

    public PdfMetaDateSetListener(
            PdfMetaEditor pdfMetaEditor, PdfMetaData pdfMetaData, int hour, int minute) {
        this.editor = pdfMetaEditor;
        this.metaData = pdfMetaData;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        PdfMetaData pdfMetaData = this.metaData;
        int hour = this.hour;
        int minute = this.minute;
        PdfMetaEditor pdfMetaEditor = this.editor;
        pdfMetaEditor.getClass();
        // The last argument false selects a 12-hour picker. The chosen date travels on to the time
        // listener.
        new TimePickerDialog(
                        pdfMetaEditor.getContext(),
                        new PdfMetaTimeSetListener(pdfMetaEditor, year, month, dayOfMonth, pdfMetaData),
                        hour,
                        minute,
                        false)
                .show();
    }
}
