/*
 * Possible outcomes of PdfEngine.save.
 */
package ru.quavilio.common;

public enum SaveResult {
  OK,
  FILE_ERROR,
  FILE_EXIST,
  FILE_UNKNOWN
}
