package listener;

import ru.quavilio.professionalpdfreader.model.PdfSearchPage;

/** Receives each hit of a running search on the UI thread. */
public interface SearchResultListener {
    /**
     * Runs on the UI thread, so it may touch views but should return quickly.
     */
    void onSearchResult(PdfSearchPage result);
}
