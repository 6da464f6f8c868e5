/*
 * Pairs a page number and a search text with the matched word, which may be null.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.quavilio.common.WordMatch;

public record PdfSearchPage(int pageNum, @NonNull String searchText, @Nullable WordMatch findWord) {
}
