package app.div.json;

import com.yandex.div.json.JsonTemplate;
import com.yandex.div.json.ParsingExceptionKt;
import com.yandex.div.json.templates.TemplateProvider;

import org.json.JSONObject;

import runtime.Checks;

public abstract class TemplateResolver {
    /**
     * Fails fast on a missing template id instead of returning null, so callers never see an
     * unresolved template.
     */
    public static JsonTemplate resolveTemplate(final TemplateProvider templateProvider, final String templateId, final JSONObject json) {
        Checks.checkParameterNotNull(templateId, "templateId");
        Checks.checkParameterNotNull(json, "json");
        JsonTemplate template = templateProvider.get(templateId);
        if (template == null) {
            // The parsing exception carries both the source JSON and the missing id, for
            // diagnosis.
            throw ParsingExceptionKt.templateNotFound(json, templateId);
        }
        return template;
    }
}
