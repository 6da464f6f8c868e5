/*
 * Lists the three int values allowed wherever PdfFilesType is used as an annotation. IntDef lets
 * lint reject any other int, and source retention keeps the annotation out of the compiled
 * classes.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({PdfFilesType.ALL, PdfFilesType.RECENT, PdfFilesType.BOOKMARKS})
@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface PdfFilesType {
	int ALL = 0;
	int RECENT = 1;
	int BOOKMARKS = 2;
}
