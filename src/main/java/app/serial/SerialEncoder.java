package app.serial;

import java.io.IOException;

import encoding.EncoderOutput;

/**
 * SerialEncoder - интерфейс сериализатора.
 *
 * <p>Описывает поведение методов сериализатора.
 */
public interface SerialEncoder extends SerialDecoder {
    //  Метод - сериализатор
    void serialize(EncoderOutput output, Object value) throws IOException;

}
