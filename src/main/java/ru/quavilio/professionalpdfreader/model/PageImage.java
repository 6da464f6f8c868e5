/*
 * Tracks one page image by file name, with a selection flag that starts checked. Two instances are
 * equal when their file names are equal.
 */
package ru.quavilio.professionalpdfreader.model;

import androidx.annotation.Nullable;

public class PageImage {
	private String filename;
	private boolean checked;

	public PageImage(String filename) {
		this.filename = filename;
		this.checked = true;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		PageImage pageImage;
		if (obj instanceof PageImage) {
			pageImage = (PageImage) obj;
		} else {
			return false;
		}

		// The checked flag is ignored, so the same file compares equal whether it is selected or
		// not.
		return this.filename.equals(pageImage.getFilename());
	}

	public String getFilename() {
		return filename;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		checked = isChecked;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
