/*
 * Loads a PDF into a render view in steps, with the step number picking the branch and one
 * PdfLoadState carrying the view, inputs, cancel flag and result between steps. Step 0 opens the
 * file, builds a PdfDocumentImpl from the view's current size and layout settings, stores it in
 * the state and posts step 1. Step 1 hands that document to the view, loads its forms, sets up the
 * rendering handler, notifies the load listener and jumps to the default page. Any other step
 * reports a missing view as a load error.
 */
package app.selection;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import callbacks.OnLoadCompleteListener;

import selection.PdfLoadState;

import document.PdfDocumentImpl;

import java.lang.ref.WeakReference;

import ru.quavilio.common.PdfEngine;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdfviewer.PdfView;
import ru.quavilio.util.Size;

import source.FileSource;

import tasks.DeferredTask;

import app.executor.UiExecutor;

/**
 * Steps share one state object. Step 0 opens the document and posts step 1 on success, step 2 when
 * the view is gone, or a DeferredTask with the error, always through the UiExecutor.
 */
public final class PdfLoadTask implements Runnable {

  /**
   * Shared by every step of one load; step 0 writes document into it and step 1 reads it back.
   */
  public final PdfLoadState state;
  /**
   * 0 opens the document and 1 applies it; any other value takes the default branch.
   */
  public final int step;

  public PdfLoadTask(
    @NonNull final PdfLoadState loadState,
    final int stepIndex
  ) {
    step = stepIndex;
    state = loadState;
  }

  @Override
  public void run() {
    switch (step) {
      case 0:
        // Открытие документа; результат передаётся дальше через MainHandler
        PdfEngine engine = null;
        // Each outcome of step 0 (success, lost view or failure) is posted through this executor.
        final UiExecutor mainHandler = (UiExecutor) state.mainPoster;
        // Declared outside the try so the catch block can close it if a later line throws.
        ParcelFileDescriptor pfd = null;

        try {
          // The view is held only weakly; if it has been collected, no file is opened and step 2
          // is posted.
          if (((WeakReference) state.viewRef).get() != null) {
            final PdfRenderView view = (PdfRenderView) ((WeakReference) state.viewRef).get();
            final var input = (FileSource) state.source;
            engine = (PdfEngine) state.engine;
            final var password = (String) state.password;
            // The file is opened for reading only.
            pfd = ParcelFileDescriptor.open(input.file,
                                                                                  ParcelFileDescriptor.MODE_READ_ONLY
            );
            // The engine gets the path, the file Uri, the open descriptor and the password; an
            // unreadable file or a wrong password throws here and ends in the catch below.
            final var doc =
              engine.newDocument(input.file.getAbsolutePath(),
                                                                 Uri.fromFile(input.file),
                                                                 pfd,
                                                                 password
              );
            // Page layout comes from the view's current width and height, spacing and fit flags,
            // and from the user page list taken from the state as is.
            final var result =
              new PdfDocumentImpl(
                                              (PdfView) view,
                                              engine,
                                              doc,
                                              view.getPageFitPolicy(),
                                              new Size(view.getWidth(),
                                                           view.getHeight()
                                              ),
                                              (int[]) state.userPages,
                                              view.vertical,
                                              view.getSpacingPx(),
                                              view.autoSpacing,
                                              view.fitEachPage
            );

            // The result must be stored in state.document before step 1 is posted, since step 1 reads it back
            // from there.
            state.document = result;
            mainHandler.post(new PdfLoadTask(state, 1));
          } else {
            // The view went away before loading; step 2 decides whether to report it.
            mainHandler.post(new PdfLoadTask(state, 2));
          }
        } catch (final Throwable t) {
          // Any Throwable, errors included, is posted with code 3 instead of escaping run(); the
          // file opened for it is closed.
          if (pfd != null) try { pfd.close(); } catch (final Exception e) {}
          // The failure is handed on as a DeferredTask with code 3 and the throwable.
          mainHandler.post(new DeferredTask(state, 3, t));
        }

        return;

      case 1:
        // Применение загруженного документа к виду
        final PdfRenderView view = (PdfRenderView) ((WeakReference) state.viewRef).get();
        // The view was collected between posting and running, so nothing is applied and no error
        // is reported.
        if (view == null) return;

        // Nothing is applied while cancelled is set.
        if (!state.cancelled) {
          // Set by step 0; a null here is reported through loadError below.
          final PageIndexMapper mapper = (PageIndexMapper) state.document;
          if (mapper != null) {
            view.state = PdfRenderView.STATE_LOADED;
            view.pageIndexMapper = mapper;
            // Gives the document a back-reference to the view if it has none yet.
            if (view.pageIndexMapper != null && view.pageIndexMapper.renderView == null)
              view.pageIndexMapper.renderView = view;

            final PdfView pdfView = (PdfView) view;
            try {
              // The same document is read back through the PdfView field and cast to
              // PdfDocumentImpl to reach its forms.
              final var localDoc = (PdfDocumentImpl) pdfView.pageIndexMapper;
              if (localDoc != null && localDoc.pdfView == null)
                localDoc.pdfView = pdfView;

              if (localDoc != null)
                pdfView.pageForms = localDoc.loadForms();

              // With no forms, pending redraws drop to 0 and the text observer is reset.
              if (pdfView.pageForms == null) {
                pdfView.pendingRedraws = 0;
                if (pdfView.textObserver != null)
                  pdfView.textObserver.reset();
              }

              // Cleared for the newly applied document.
              pdfView.hasChanges = false;
              String filename = "";
              try {
                filename = ((IPdfDocument) localDoc.pdfDocument).getFilename();
              } catch (final ClassCastException ignored) {
              }

              if (filename.length() > 0)
                throw null;
            } catch (final Exception ignored) {
            }

            // Any exception thrown in the block above is swallowed, so rendering setup still runs.
            if (view.renderingThread != null) {
              if (!view.renderingThread.isAlive())
                view.renderingThread.start();

              // The handler is bound to the thread's looper, which is why the thread is started
              // just before; it gets its own scratch rect, pixel rect and matrix for drawing.
              view.renderingHandler = new RenderHandler(view.renderingThread.getLooper());
              view.renderingHandler.scratchRect = new RectF();
              view.renderingHandler.pixelRect = new Rect();
              view.renderingHandler.matrix = new Matrix();
              view.renderingHandler.view = view;
              view.renderingHandler.postResults = true;
            }

            // Touch input is enabled only after the document and handler are in place.
            view.touchManager.enabled = true;
            view.onDocumentReady();
            final OnLoadCompleteListener listener = (OnLoadCompleteListener) view.callbacks.loadCompleteListener;
            // The listener is optional; it receives the page count of the applied document.
            if (listener != null)
              listener.loadComplete(view.pageIndexMapper.pageCount);
            // Jumping to the default page comes last, once the handler and listener are ready.
            view.jumpTo(view.defaultPage);
          } else {
            // A null document is reported as a load error rather than applied.
            view.loadError(new NullPointerException("pdfView == null"));
          }
        }
        return;

      // Handles step 2 and any other step value.
      default:
        // Вид уже недоступен
        if (((WeakReference) state.viewRef).get() == null) return;

        // Step 2 reports a load error only while the view still exists and cancelled is not set.
        if (!state.cancelled) {
          ((PdfRenderView) ((WeakReference) state.viewRef).get()).loadError(new NullPointerException("pdfView == null"));
          return;
        }
        return;
    }
  }
}
