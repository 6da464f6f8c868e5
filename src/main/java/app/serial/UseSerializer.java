package app.serial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UseSerializer - аннотация, предназначенная для установки связи между классом сериализатора
 * и классом элемента сериализации.
 *
 * <p>Используется для указания класс сериализатора элемента (класса).
 *
 * @property with класс применяемого для данного элемента сериализатора.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UseSerializer {
    // Класс применяемого для данного элемента сериализатора
    Class with() default SerialEncoder.class;
}
