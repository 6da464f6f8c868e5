/*
 * Groups the compression quality, an optional bitmap format and the source document for an image
 * conversion.
 */
package ru.quavilio.professionalpdfreader.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public record ImageConverterSettings(int quality, @Nullable Bitmap.CompressFormat format, @NonNull PdfFile pdfFile) {
}
