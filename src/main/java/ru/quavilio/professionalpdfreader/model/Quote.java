/*
 * Holds saved text selections for one document, identified by a sha1 string, so they can be
 * serialized and later restored onto the page. Each QuoteData is a snapshot taken from a
 * TextSelectionView: the selection endpoints plus, per key, the page's letters converted into
 * QuoteLetters and QuoteLetter, which keep only plain values. getQuoteLetters turns those back
 * into PageLetters and TextChar objects. Each Quote constructor call takes one id from the shared
 * IdCounterStore and persists the advanced counter. QuoteData ids are local to their Quote,
 * counting up from the current maximum.
 */
package ru.quavilio.professionalpdfreader.model;

import android.graphics.RectF;

import androidx.annotation.Keep;

import app.selection.PageLetters;
import app.selection.TextSelectionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import app.state.IdCounterStore;

import ru.quavilio.common.TextChar;

import prefs.AppPreferences;

@Keep
public class Quote implements Serializable {

    /**
     * Changing this value makes previously serialized Quote objects fail to deserialize; the
     * nested classes carry their own values for the same reason.
     */
    private static final long serialVersionUID = 1008L;

    private final long id;
    private final String sha1;
    private final List<QuoteData> quoteData = new ArrayList<>();

    /**
     * Reads the shared counter, advances it in memory and writes it to preferences before the
     * fields are set. For example, a counter of 5 gives this quote id 5 and leaves 6 both in the
     * store and in preferences.
     */
    public Quote(String sha1) {
        IdCounterStore idCounterStore = IdCounterStore.getInstance();
        long nextId = idCounterStore.quoteCounter;
        // A negative counter is rejected before anything is saved. Once the counter reaches
        // Long.MAX_VALUE, that id is still handed out, but the increment wraps to Long.MIN_VALUE,
        // so the next construction throws.
        if (nextId >= 0) {
            idCounterStore.quoteCounter++;
        } else {
            throw new IllegalStateException("Out of IDs!");
        }
        AppPreferences appPreferences = AppPreferences.getInstance();
        // apply() hands the write to SharedPreferences without waiting, so the in-memory store is
        // what the next constructor actually reads.
        appPreferences.preferences.edit().putLong("PREF_ID_QUOTE_COUNTER", idCounterStore.quoteCounter).apply();
        this.id = nextId;
        this.sha1 = sha1;
    }

    public long getId() {
        return id;
    }

    public String getSha1() {
        return sha1;
    }

    /**
     * Returns the live list, so callers that add to it directly bypass the id assignment in
     * addQuoteData.
     */
    public List<QuoteData> getQuoteData() {
        return quoteData;
    }

    public void clearQuoteData() {
        quoteData.clear();
    }

    /**
     * The new id is one above the largest existing id, or 0 for an empty list. With ids {0, 1, 4}
     * the next is 5. Removing 4 and then adding gives 2, so an id freed from the top can be handed
     * out again. The letters are copied from the selection at this moment.
     */
    public QuoteData addQuoteData(TextSelectionView textSelectionView, String text, int pageNum) {
        int id = 0;
        if (quoteData.isEmpty()) {
            id = 0;
        } else {
            for (QuoteData item : quoteData) {
                if (item.getId() > id) {
                    id = item.getId();
                }
            }
            id = id + 1;
        }
        QuoteData item = new QuoteData(id, text, pageNum, textSelectionView);
        quoteData.add(item);
        return item;
    }

    /**
     * Returns null when no entry has the id.
     */
    public QuoteData findQuoteData(int id) {
        for (QuoteData item : quoteData) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the position the entry held before removal, or -1 when the id is absent. indexOf
     * runs before iterator.remove() so that the position is still valid.
     */
    public int removeQuoteData(int id) {
        for (Iterator<QuoteData> iterator = quoteData.iterator(); iterator.hasNext(); ) {
            QuoteData item = iterator.next();
            if (item.getId() == id) {
                int num = quoteData.indexOf(item);
                iterator.remove();
                return num;
            }
        }
        return -1;
    }

    /**
     * Only the first entry with the id is changed. An unknown id leaves everything as it was.
     */
    public void updateQuoteDataNote(int id, String note) {
        for (QuoteData quoteData : quoteData) {
            if (quoteData.getId() == id) {
                quoteData.setNote(note);
                break;
            }
        }
    }

    /**
     * The list comparison relies on QuoteData.equals, so two quotes whose entries differ only in
     * notes or letters are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quote)) return false;

        Quote quote = (Quote) o;

        if (id != quote.id) return false;
        if (!Objects.equals(sha1, quote.sha1)) return false;
        return Objects.equals(quoteData, quote.quoteData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sha1, quoteData);
    }

    @Keep
    public static class QuoteData implements Serializable {

        private static final long serialVersionUID = 1009L;

        private final int id;
        private final String quote;
        private final int pageNum;
        /**
         * Uses the same keys as the selection view's letters map, copied once in the constructor.
         */
        private final Map<Integer, QuoteLetters> quoteLetters = new HashMap<>();
        private final int startIndex;
        private final int startPage;
        private final int endIndex;
        private final int endPage;
        /**
         * Stays null until setNote is called.
         */
        private String note = null;


        /**
         * Requires the selection's begin and end markers to be present, since their index and page
         * are read directly.
         */
        public QuoteData(int id, String quote, int pageNum, TextSelectionView txtSel) {
            this.id = id;
            this.quote = quote;
            this.pageNum = pageNum;
            this.startIndex = txtSel.getBeginSelect().index;
            this.startPage = txtSel.getBeginSelect().page;
            this.endIndex = txtSel.getEndSelect().index;
            this.endPage = txtSel.getEndSelect().page;
            for (Map.Entry<Integer, PageLetters> entry : txtSel.getLetters().entrySet()) {
                Integer key = entry.getKey();
                PageLetters letter = entry.getValue();
                quoteLetters.put(key, new QuoteLetters(letter.page, letter.letters, letter.vertical));
            }
        }

        public int getId() {
            return id;
        }

        public String getQuote() {
            return this.quote;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getPageNum() {
            return pageNum;
        }

        /**
         * Builds new PageLetters on each call, with keys in ascending order because of the
         * TreeMap. Changes to the returned objects do not reach the stored data.
         */
        public Map<Integer, PageLetters> getQuoteLetters() {
            Map<Integer, PageLetters> map = new TreeMap<>();
            for (Map.Entry<Integer, QuoteLetters> entry : quoteLetters.entrySet()) {
                Integer key = entry.getKey();
                QuoteLetters quoteLetters = entry.getValue();
                List<TextChar> chars = new ArrayList<>();
                for (QuoteLetter letter : quoteLetters.getLetters()) {
                    // The third argument receives the value that QuoteLetters stored from
                    // TextChar.index. The selected flag is not a constructor argument, so it is
                    // restored on the next line.
                    TextChar textChar = new TextChar(letter.getSymbol(), letter.getBounds(), letter.getGroup());
                    textChar.selected = letter.isSelected();
                    chars.add(textChar);
                }
                map.put(key, new PageLetters(quoteLetters.getPage(), chars, quoteLetters.isVertical()));
            }
            return map;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getStartPage() {
            return startPage;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getEndPage() {
            return endPage;
        }

        /**
         * Equality and hashCode both look only at id and quote text.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QuoteData)) return false;

            QuoteData quoteData = (QuoteData) o;

            if (id != quoteData.id) return false;
            return quote.equals(quoteData.quote);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, quote);
        }
    }

    @Keep
    public static class QuoteLetters implements Serializable {

        private static final long serialVersionUID = 1010L;

        private final int page;
        private final List<QuoteLetter> letters = new ArrayList<>();
        private final boolean vertical;

        /**
         * Copies each TextChar into a QuoteLetter, keeping the characters in the same order.
         */
        public QuoteLetters(int page, List<TextChar> chars, boolean vertical) {
            this.page = page;
            for (TextChar aChar : chars) {
                // TextChar.index is stored in the letter's group field.
                this.letters.add(new QuoteLetter(aChar.character, aChar.bounds, aChar.index, aChar.selected));
            }
            this.vertical = vertical;
        }

        public int getPage() {
            return page;
        }

        public List<QuoteLetter> getLetters() {
            return letters;
        }

        public boolean isVertical() {
            return vertical;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QuoteLetters)) return false;

            QuoteLetters that = (QuoteLetters) o;

            if (page != that.page) return false;
            if (vertical != that.vertical) return false;
            return Objects.equals(letters, that.letters);
        }

        @Override
        public int hashCode() {
            return Objects.hash(page, letters, vertical);
        }
    }

    @Keep
    public static class QuoteLetter implements Serializable {

        private static final long serialVersionUID = 1011L;

        private final char symbol;
        private final int group;
        /**
         * Kept as left, top, right, bottom floats rather than a RectF, so the object serializes
         * with primitive data only.
         */
        private final float[] bounds = new float[4];
        private final boolean select;

        /**
         * A null bounds leaves all four values at zero. sort() reorders the caller's RectF in
         * place so that left ≤ right and top ≤ bottom; for example, left 10 and right 4 are stored
         * as left 4 and right 10.
         */
        public QuoteLetter(char symbol, RectF bounds, int group, boolean select) {
            this.symbol = symbol;
            if (bounds != null) {
                bounds.sort();
            }
            if (bounds != null) {
                this.bounds[0] = bounds.left;
                this.bounds[1] = bounds.top;
                this.bounds[2] = bounds.right;
                this.bounds[3] = bounds.bottom;
            }
            this.group = group;
            this.select = select;
        }

        public char getSymbol() {
            return symbol;
        }

        public int getGroup() {
            return group;
        }

        /**
         * Returns a new RectF each time, so callers cannot change the stored bounds.
         */
        public RectF getBounds() {
            return new RectF(bounds[0], bounds[1], bounds[2], bounds[3]);
        }

        public boolean isSelected() {
            return select;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QuoteLetter)) return false;

            QuoteLetter that = (QuoteLetter) o;

            if (symbol != that.symbol) return false;
            if (group != that.group) return false;
            if (select != that.select) return false;
            // Arrays.equals compares the four floats by value instead of by array identity.
            return Arrays.equals(bounds, that.bounds);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(getSymbol(), getGroup(), select);
            result = 31 * result + Arrays.hashCode(bounds);
            return result;
        }
    }
}
