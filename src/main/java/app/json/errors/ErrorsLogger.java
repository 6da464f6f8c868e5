package app.json.errors;

import com.yandex.div.data.ErrorsCollectorEnvironment;
import com.yandex.div.json.ParsingErrorLogger;

import app.json.defaults.ParsingErrorLoggerDefaults;

/**
 * This adapts the div parsing logger to an errors collector, forwarding each parse error to the
 * wrapped environment.
 */
public final class ErrorsLogger implements ParsingErrorLogger {
  public final ErrorsCollectorEnvironment environment;

  @Override public void logError(Exception e) {
    ErrorsCollectorEnvironment.a(environment, e);
  }

  public ErrorsLogger(ErrorsCollectorEnvironment environment) {
    this.environment = environment;
  }

  @Override
  public void logTemplateError(Exception e, String templateId) {
    // Template errors are handled by the shared default behaviour rather than being sent straight
    // to the environment.
    ParsingErrorLoggerDefaults.logTemplateError(this, e, templateId);
  }
}
