package app.tabs;

import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;

/**
 * Holds the tabbed card UI for the height measuring and tab counting callbacks.
 */
public final class TabHeightCalculators implements HeightCalculatorFactory.MeasureTabHeightFn, HeightCalculatorFactory.GetTabCountFn {
    public final BaseDivTabbedCardUi cardUi;

    public TabHeightCalculators(BaseDivTabbedCardUi cardUi) {
        super();
        this.cardUi = cardUi;
    }
}
