package opener;

/**
 * What UriOpener reports to the screen that asked it to open a Uri.
 */
public interface UriOpenListener {
    void lockOrientationAndShowLoading();

    void setLoadingProgress(int progressValue);

    /**
     * shouldOpenPdf is false on failure, and the path is then null.
     */
    void onFileOpenResult(String processedFilePath, boolean shouldOpenPdf);
}
