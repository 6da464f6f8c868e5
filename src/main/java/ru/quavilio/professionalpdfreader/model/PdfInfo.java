/*
 * Stores the saved reading state of one document, keyed by its hash string: the page, the page
 * count, the zoom, the scroll offsets and the last reading time. Equality and hash use only the
 * hash string, so sets and maps keep one entry per document no matter what state it holds.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds information about pdf files
 */
@Keep
public class PdfInfo implements Serializable {

	private static final long serialVersionUID = 1003L;
	@NonNull
	private final String sha1;
	private int maxPages, page;
	private float zoom, offsetX, offsetY;
	private long readingDate;

	/**
	 * A fresh entry starts at page 0 with zoom 1. maxPages and both offsets start at -1 and
	 * readingDate at 0. These start values are set apart from any real page count or position.
	 */
	public PdfInfo(@NonNull String sha1) {
		this.sha1 = sha1;
		this.page = 0;
		this.maxPages = -1;
		this.zoom = 1f;
		this.offsetX = -1f;
		this.offsetY = -1f;
		this.readingDate = 0L;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (obj instanceof PdfInfo other) {
			return Objects.equals(sha1, other.sha1);
		}

		return false;
	}

	public int getMaxPages() {
		return this.maxPages;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public float getOffsetY() {
		return this.offsetY;
	}

	public int getPage() {
		return this.page;
	}

	public long getReadingDate() {
		return readingDate;
	}

	@NonNull
	public String getSha1() {
		return sha1;
	}

	public float getZoom() {
		return this.zoom;
	}

	@Override
	public int hashCode() {
		return Objects.hash(sha1);
	}

	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setReadingDate(long readingDate) {
		this.readingDate = readingDate;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
