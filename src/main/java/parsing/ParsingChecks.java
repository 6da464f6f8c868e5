package parsing;

import com.yandex.div.json.ParsingException;
import com.yandex.div.json.expressions.ExpressionResolver;

import checks.Checks;

public abstract class ParsingChecks {
    public static void checkParsingException(ExpressionResolver expressionResolver, ParsingException parsingException) {
        // Only the exception is checked; the resolver is not used.
        Checks.checkNotNullParameter(parsingException, "e");
    }
}
