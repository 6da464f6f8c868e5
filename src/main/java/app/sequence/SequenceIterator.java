package app.sequence;

import app.functions.BinaryFunction;
import app.functions.UnaryFunction;

import app.markers.IteratorMarker;

import app.transform.ItemsIterable;
import app.transform.TransformSequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.checks.Checks;

import app.toast.ToastHelper;

/**
 * Iterator with three modes: 0 passes source items through, 1 flattens nested iterators, and 2
 * pairs two sources element by element.
 */
public final class SequenceIterator implements Iterator, IteratorMarker {
    public final int mode;
    public final Iterator iterator;
    public final Object source;
    public Object nestedIterator;

    @Override
    public final Object next() {
        switch (this.mode) {
            case 2: {
                // Pairs the next element of each source; hasNext must be true for both first.
                return ((BinaryFunction) ((TransformSequence) this.source).function).invoke(this.iterator.next(), ((Iterator) this.nestedIterator).next());
            }
            case 0: {
                SequenceItem item = (SequenceItem) this.iterator.next();
                // Remembers the returned item in nestedIterator.
                this.nestedIterator = item;
                Checks.checkNotNullValue(item, "item");
                return item;
            }
            default: {
                // Moves to a non-empty nested iterator first, so empty inner sequences are
                // skipped.
                if (!this.advance()) {
                    throw new NoSuchElementException();
                }
                Iterator current = (Iterator) this.nestedIterator;
                Checks.checkNotNull(current);
                return current.next();
            }
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.mode) {
            case 2: {
                // A paired sequence ends with its shorter source.
                return this.iterator.hasNext() && ((Iterator) this.nestedIterator).hasNext();
            }
            case 0: {
                return this.iterator.hasNext();
            }
            default: {
                return this.advance();
            }
        }
    }

    @Override
    public final void remove() {
        switch (this.mode) {
            case 2: {
                break;
            }
            case 0: {
                this.iterator.remove();
                ToastHelper.notifyRemoved(this.source);
                // Mode 0 never returns from here: either the notifier throws or throw null raises
                // a NullPointerException.
                throw null;
            }
            default: {
                break;
            }
        }

        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * The variant argument is unused; this constructor always sets mode 2.
     */
    public SequenceIterator(TransformSequence sequence, int variant) {
        this.mode = 2;
        this.source = sequence;
        this.iterator = sequence.sequence.iterator();
        this.nestedIterator = ((ItemsIterable) sequence.other).iterator();
    }

    public SequenceIterator(TransformSequence sequence) {
        // Flattening mode; nestedIterator starts as null and is filled by advance.
        this.mode = 1;
        this.source = sequence;
        this.iterator = sequence.sequence.iterator();
    }

    /** Moves to the next non-empty nested iterator; returns false when the source is exhausted. */
    public final boolean advance() {
        Iterator current = (Iterator) this.nestedIterator;
        // Drops an exhausted nested iterator so the loop fetches the next one.
        if (current != null && !current.hasNext()) {
            this.nestedIterator = null;
        }

        while ((Iterator) this.nestedIterator == null) {
            if (!this.iterator.hasNext()) {
                return false;
            }
            Object element = this.iterator.next();
            Iterator produced = (Iterator) ((UnaryFunction) ((TransformSequence) this.source).function).invoke(((UnaryFunction) ((TransformSequence) this.source).other).invoke(element));
            // Inner iterators with no elements are passed over, and the next source element is
            // tried.
            if (produced.hasNext()) {
                this.nestedIterator = produced;
                return true;
            }
        }

        return true;
    }
}
