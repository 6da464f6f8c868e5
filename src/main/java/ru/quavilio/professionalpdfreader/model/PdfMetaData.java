/*
 * Holds one metadata entry as an immutable, serializable key/value pair. Two entries are equal
 * only when both key and value match, and hashCode combines the same two fields, so equal entries
 * hash alike in sets and maps.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * One entry of a document's metadata (a key of the PDF Info dictionary and its value).
 */
@Keep
public class PdfMetaData implements Serializable {

	/**
	 * Changing this number makes entries serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1005L;
	@NonNull
	private final String key;
	@NonNull
	private final String value;

	public PdfMetaData(@NonNull String key, @NonNull String value) {
		this.key = key;
		this.value = value;
	}

	@NonNull
	public String getKey() {
		return key;
	}

	@NonNull
	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj instanceof PdfMetaData other) {
			return key.equals(other.key) && value.equals(other.value);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}
}
