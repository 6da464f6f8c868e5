package app.div.download;

import com.yandex.div.core.downloader.DivDownloader;

/**
 * Implements DivDownloader with no members of its own, so every behaviour comes from the
 * interface.
 */
public final class NoOpDivDownloader implements DivDownloader {
}
