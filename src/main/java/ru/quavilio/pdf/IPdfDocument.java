/*
 * Document handle extended with the native document pointer, the file name, flags for form
 * presence, editability and deletion, and close.
 */
package ru.quavilio.pdf;

import ru.quavilio.common.DocumentHandle;

public interface IPdfDocument extends DocumentHandle {

    void close();

    long nativeDoc();

    void setNativeDoc(long nativeDoc);

    String getFilename();

    void setFilename(String value);

    boolean isHasForm();

    void setHasForm(boolean value);

    boolean isEditable();

    void setEditable(boolean value);

    boolean isDeleted();

    void setDeleted(boolean isDeleted);

}
