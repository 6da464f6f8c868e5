package app.serial;

import descriptors.SerialDescriptor;

import encoding.DecoderInput;

/**
 * SerialDecoder - интерфейс десериализатора.
 *
 * <p>Описывает поведение методов десериализатора.
 */
public interface SerialDecoder {
    // Метод - дескриптор сериализации
    SerialDescriptor getDescriptor();

    // Метод - десериализатор
    Object deserialize(DecoderInput decoder);
}
