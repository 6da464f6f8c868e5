package form;

import androidx.appcompat.widget.AppCompatEditText;

/** The invisible edit field that takes keyboard input for a form field. */
public final class FormEditText extends AppCompatEditText {
    public final TextObserver observer;

    /**
     * Built with the host view's context, so observer.host must be set before this runs.
     */
    public FormEditText(TextObserver observer) {
        super(observer.host.getContext());
        this.observer = observer;
    }
}
