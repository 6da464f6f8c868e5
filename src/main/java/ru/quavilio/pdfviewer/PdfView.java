/*
 * View that layers PDF form interaction on PdfRenderView. dispatchTouch builds page-relative touch
 * data and hands it to the IPdfCore engine. By the TouchFormResult it then redraws, opens a hidden
 * text field through showTextInput, or shows a ComboBoxPopup. updateFormBitmaps asks the engine
 * for a form bitmap for each visible page, and drawOverlay paints those bitmaps over the pages.
 * pageIndexMapper is cast to PdfDocumentImpl, and its pdfCore and pdfDocument to IPdfCore and
 * IPdfDocument; a failed cast makes a call fall back quietly, and other exceptions are swallowed.
 * pageForms, pendingRedraws, textObserver, comboBoxPopup and hasChanges hold the state these calls
 * share.
 */
package ru.quavilio.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.selection.PageIndexMapper;
import app.selection.PdfRenderView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import document.PdfDocumentImpl;
import form.ComboBoxPopup;
import form.FormEditText;
import form.TextObserver;

import page.FormPage;

import host.FormHost;

import ru.quavilio.pdf.IPdfCore;
import ru.quavilio.pdf.IPdfDocument;
import ru.quavilio.pdf.PdfFormDataPointF;
import geometry.PageSize;

public class PdfView extends PdfRenderView implements FormHost {
  public static final int NO_PAGE = 0;

  /**
   * Raw map from page index, looked up with get(i), to FormPage; initRunnable creates it in the
   * constructor.
   */
  public HashMap pageForms;

  /**
   * Set to 2 when the engine handles a touch. Each later event of type 1 that the engine reports
   * as UNKNOWN refreshes bitmaps, redraws and counts down, so at most two such follow-up refreshes
   * run.
   */
  public int pendingRedraws = 0;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public float lastDownX, lastDownY;

  public boolean drawEnabled = true;

  /**
   * Set when the engine handles a touch. A combobox result sets it only when a new popup is
   * opened.
   */
  public boolean hasChanges = false;

  public final Runnable initRunnable = () -> pageForms = new HashMap();

  /**
   * Created only while null, so another COMBOBOX result with a popup present opens no second one.
   */
  public ComboBoxPopup comboBoxPopup = null;

  public int currentPageOffset = 0;

  /**
   * Null until showTextInput first builds the hidden field; later calls reuse it.
   */
  public TextObserver textObserver = null;

  public PdfView(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    initRunnable.run();
  }

  /**
   * Returns at once when the document has no form or a cast fails. The visible range runs from the
   * page under one view edge to the page under the opposite edge along the scroll axis, sampled at
   * the middle of the other axis. Every FormPage gets its visible flag from that range, and each
   * one in range gets a fresh visibleRect and bitmap. Any exception stops the update and leaves
   * later pages as they were.
   */
  @Override
  public final void updateFormBitmaps(){

    try {
      PdfDocumentImpl doc = (PdfDocumentImpl)pageIndexMapper;
      try {
        if(!((IPdfDocument) doc.pdfDocument).isHasForm()) return;
      } catch (ClassCastException cce) {
        return;
      }

      int firstPage;
      int lastPage;

      if(vertical){
        firstPage = getPageAtPoint(viewWidth / 2.0f, 0);
        lastPage = getPageAtPoint(viewWidth / 2.0f, viewHeight);
      }else{
        firstPage = getPageAtPoint(0, viewHeight / 2);
        lastPage = getPageAtPoint(viewWidth, viewHeight / 2);
      }

      for(Map.Entry entry : (Set<Map.Entry>) pageForms.entrySet()){
        int page = ((FormPage)entry.getValue()).page;
        ((FormPage)entry.getValue()).visible = page >= firstPage && page <= lastPage;
      }


      for(int i = firstPage; i <= lastPage; i++){

        FormPage formPage = (FormPage)pageForms.get(i);
        if(formPage != null) {
          PdfFormDataPointF formData = createFormData(formPage);
          // Visible part of the page, relative to the page size
          formPage.visibleRect.top = 0;
          formPage.visibleRect.bottom = formData.getHeight() / (formData.getZoom() * formData.getPageSize().height);
          // visibleRect is in fractions of the page. Example: view height 1000, zoom 2, page
          // height 800 and translationY −400 give a top of 400 / 1600 = 0.25 and a bottom of 0.625
          // + 0.25 = 0.875.
          formPage.visibleRect.top = -formData.getTranslationY() / (formData.getZoom() * formData.getPageSize().height);
          formPage.visibleRect.bottom -= formData.getTranslationY() / (formData.getZoom() * formData.getPageSize().height);

          formPage.visibleRect.left = 0;
          formPage.visibleRect.right = formData.getWidth() / (formData.getZoom() * formData.getPageSize().width);
          formPage.visibleRect.left = -formData.getTranslationX() / (formData.getZoom() * formData.getPageSize().width);
          formPage.visibleRect.right -= formData.getTranslationX() / (formData.getZoom() * formData.getPageSize().width);

          Bitmap bitmap = null;
          try {
            // A failed cast leaves the bitmap null, so drawOverlay skips this page.
            bitmap = ((IPdfCore) doc.pdfCore).updateFormBitmap((IPdfDocument) doc.pdfDocument, formData.getPage(), formData.screenSize(), formData.renderRect());
          } catch (ClassCastException cce) {
          }
          formPage.bitmap = bitmap;
        }
      }
    }catch(Exception e){
      // ignore
    }
  }

  /**
   * Translation is the view scroll offset plus the page's offset along the scroll axis; across
   * that axis, a page narrower than the widest page is centered. Example: widest 600, page 500 and
   * zoom 2 give (600 − 500) × 2 / 2 = 100. The payload is -1 and no point is set.
   */
  public final PdfFormDataPointF createFormData(FormPage formPage){
    int page = formPage.page;
    PageSize pageSize = pageIndexMapper.pageSize(page);

    float offsetX;
    float offsetY;

    if(vertical){
      offsetY = pageIndexMapper.pageOffset(currentZoom, page);
      offsetX = (pageIndexMapper.getMaxPageSize().width - pageSize.width) * currentZoom / 2;
    }else{
      offsetX = pageIndexMapper.pageOffset(currentZoom, page);
      offsetY = (pageIndexMapper.getMaxPageSize().height - pageSize.height) * currentZoom / 2;
    }

    float translationX = currentXOffset + offsetX;
    float translationY = currentYOffset + offsetY;

    float zoom = currentZoom;

    PdfFormDataPointF formData = new PdfFormDataPointF(page, -1, translationX, translationY, zoom, viewWidth, viewHeight, pageSize);
    return formData;
  }

  /**
   * Uses the same translation math as createFormData and must stay in step with it. It then
   * converts the point to page fractions and passes the event type as the payload.
   */
  public final PdfFormDataPointF createTouchData(float x, float y, int eventType){
    int page = getPageAtPoint(x, y);

    // Before a document is loaded no page is found: there is no touch data, and the caller then does
    // nothing. A point beside a page counts for the nearest page, where the engine finds no field.
    if(page < 0) return null;

    PageSize pageSize = pageIndexMapper.pageSize(page);

    float offsetX;
    float offsetY;

    if(vertical){
      offsetY = pageIndexMapper.pageOffset(currentZoom, page);
      offsetX = (pageIndexMapper.getMaxPageSize().width - pageSize.width) * currentZoom / 2;
    }else{
      offsetX = pageIndexMapper.pageOffset(currentZoom, page);
      offsetY = (pageIndexMapper.getMaxPageSize().height - pageSize.height) * currentZoom / 2;
    }

    float translationX = currentXOffset + offsetX;
    float translationY = currentYOffset + offsetY;
    float zoom = currentZoom;

    PdfFormDataPointF formData = new PdfFormDataPointF(page, eventType, translationX, translationY, zoom, viewWidth, viewHeight, pageSize);
    formData.setCoords(x, y);

    return formData;
  }

  public final void dispatchTouch(float x, float y, int eventType) {
    try {

      PdfDocumentImpl doc = (PdfDocumentImpl) pageIndexMapper;
      PdfFormDataPointF formData = createTouchData(x, y, eventType);


      if (formData != null) {

        IPdfCore.TouchFormResult result;
        try {
          IPdfCore core = (IPdfCore) doc.pdfCore;
          IPdfDocument pdfDocument = (IPdfDocument) doc.pdfDocument;
          // The touched page is recorded on the document wrapper before the engine call.
          doc.formPage = formData.getPage();
          formData.setDocument(pdfDocument);
          result = core.onTouch(formData);
        } catch (ClassCastException cce) {
          result = IPdfCore.TouchFormResult.UNKNOWN;
        }
        if (result != IPdfCore.TouchFormResult.UNKNOWN) {
          // A handled touch arms two follow-up refreshes; a combobox result skips the immediate
          // redraw and the change flag.
          pendingRedraws = 2;
          if (result != IPdfCore.TouchFormResult.COMBOBOX) {
            redraw();
            hasChanges = true;
          }
        } else if (eventType == 1 && pendingRedraws > 0) {
          // An event of type 1 that hits nothing while refreshes are pending rebuilds the form
          // bitmaps before redrawing.
          updateFormBitmaps();
          redraw();
          pendingRedraws--;
        }

        // KEYBOARD opens or refreshes the hidden text field; any result other than KEYBOARD or
        // COMBOBOX closes it.
        if (result == IPdfCore.TouchFormResult.KEYBOARD) {
          showTextInput();
        } else if (result == IPdfCore.TouchFormResult.COMBOBOX) {
          if (comboBoxPopup == null) {
            comboBoxPopup = new ComboBoxPopup(this);
            comboBoxPopup.show();
            hasChanges = true;
          }
        } else {

          if(textObserver != null) {
            textObserver.dismiss();
          }
        }
      }


    } catch (Exception e) {
    }
  }

  /**
   * The first call builds a transparent, tiny-text EditText whose only job is to feed keyboard
   * input to the form through a TextObserver. Later calls reuse that field and reload the engine's
   * current word, caret and length limit.
   */
  public final void showTextInput(){

    if(textObserver == null) {
      TextObserver observer = new TextObserver();

      try{
        observer.initialized = false;
        observer.host = this;

        PdfDocumentImpl document = (PdfDocumentImpl)this.pageIndexMapper;
        observer.document = document;

        FormEditText editText = new FormEditText(observer);

        observer.editText = editText;
        editText.setWidth(450);
        editText.setHeight(150);
        editText.setX(0);
        editText.setY(0);

        // The field is added with wrap-content size.
        this.addView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The field needs focus so that showSoftInput opens the keyboard for it.
        editText.requestFocus();

        // Invisible field that only receives keyboard input for the form
        editText.setClickable(false);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setTextSize(2f);
        editText.setSelected(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        int limit = 0;
        try{ limit = ((IPdfCore) document.pdfCore).currentLimitChar(); } catch (ClassCastException cce){}
        if(limit > 0){
          editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
        }

        int cursorPosition = 0;
        try{ cursorPosition = ((IPdfCore) document.pdfCore).currentCursorPosition(); } catch (ClassCastException cce){}

        // A negative caret position leaves the new field empty.
        if(cursorPosition >= 0){
          String word = "";

          try{ word = ((IPdfCore) document.pdfCore).currentWord(); }catch (ClassCastException cce){}
          editText.setText(word);
          // A caret beyond the word's length throws IndexOutOfBoundsException. That exception is
          // ignored, so the caret stays where setText left it.
          try{ editText.setSelection(cursorPosition); }catch(IndexOutOfBoundsException e){}
        }

        // Listeners are attached only after the initial text is set, so loading the word does not
        // reach the observer as an edit.
        editText.addTextChangedListener(observer);
        editText.setOnEditorActionListener(observer);

        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

      }catch(Exception e){
      }

      textObserver = observer;
    }else{

      // Reuse branch: the observer is detached while the text is replaced and attached again at
      // the end, for the same reason.
      PageIndexMapper document = textObserver.document;
      FormEditText editText = textObserver.editText;
      try{
        editText.removeTextChangedListener(textObserver);
        int cursorPosition = 0;
        try{ cursorPosition = ((IPdfCore) document.pdfCore).currentCursorPosition(); } catch (ClassCastException cce){}
        if(cursorPosition >= 0){
          try {
            String word = "";
            try {
              word = ((IPdfCore) document.pdfCore).currentWord();
            } catch (ClassCastException cce) {
            }
            editText.setText(word);
            editText.setSelection(cursorPosition);
          }catch(IndexOutOfBoundsException e){
            // nothing
          }
        }else{
          // A negative caret position clears the reused field.
          editText.setText("");
        }

        int limit = 0;
        try{ limit = ((IPdfCore) document.pdfCore).currentLimitChar(); } catch (ClassCastException cce){}
        if(limit > 0){
          editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
        }

        editText.addTextChangedListener(textObserver);

      }catch(Exception e){
      }
    }
  }

  /**
   * returns the file name of the loaded PDF document
   * @return file name as string.
   */

  public String getFilename() {
    // Returns an empty string when the mapper or document is not of the expected type, or on any
    // other exception.
    String res = "";
    try {
      PdfDocumentImpl doc = (PdfDocumentImpl) pageIndexMapper;
      try {
        res = ((IPdfDocument) doc.pdfDocument).getFilename();
      } catch (ClassCastException cce) {
      }
    } catch (Exception e) {
    }
    return res;
  }

  /**
   * sets pdf document editable.
   * @param flag boolean flag.
   */

  public void setEditable(boolean flag) {
    // Does nothing when no document is loaded or the types differ; for a PdfDocument, isEditable
    // also requires a form before this flag counts.
    try {
      PdfDocumentImpl doc = (PdfDocumentImpl) pageIndexMapper;
      if (doc == null) return;
      try {
        ((IPdfDocument) doc.pdfDocument).setEditable(flag);
      } catch (ClassCastException cce) {
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sets internal flag that document has been changed.
   * @param flag boolean flag: document has been changed.
   */

  public void setHasChanges(boolean flag) {
    if (hasChanges != flag) {
      hasChanges = flag;
    }

  }

  public void setTextObserver(TextObserver value) {
    // Setting null makes the next showTextInput build a new hidden field.
    textObserver = value;
  }

  /** Draws the form overlay of every visible page; each bitmap covers the whole view. */
  @Override
  protected void drawOverlay(Canvas canvas) {
    if (pageForms == null) return;
    for (Object value : pageForms.values()) {
      FormPage page = (FormPage) value;
      // Recycled bitmaps are skipped, since drawing one throws.
      if (page.visible && page.bitmap != null && !page.bitmap.isRecycled()) canvas.drawBitmap(page.bitmap, 0, 0, null);
    }
  }
}
