package ru.quavilio.professionalpdfreader.model;

/**
 * A storage volume found for the file scan: its root path, state and sizes.
 */
public record StorageBean(String path, String state, boolean removable, long totalSpace, long freeSpace) {

	/**
	 * Returns the same value as the record accessor path().
	 */
	public String getPath() {
		return path;
	}
}
