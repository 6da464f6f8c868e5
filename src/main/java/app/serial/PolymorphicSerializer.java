package app.serial;

import providers.DescriptorFactory;

import modules.ModuleType;

import descriptors.SerialDescriptor;

import reflect.ClassRef;

import lazy.Lazy;

import lazy.LazyMode;

import lazies.Lazies;

import runtime.Checks;

import serializers.AbstractSerializer;

/**
 * Serializer for values whose concrete type is only known as a subtype of baseClass.
 */
public final class PolymorphicSerializer extends AbstractSerializer {
    // Ссылка на базовый класс
    public final ClassRef baseClass;
    public final ModuleType moduleType;
    // Дескриптор с ленивой инициализацией
    public final Lazy descriptorLazy;

    // Инициализация конструктора класса
    public PolymorphicSerializer(ClassRef baseClass) {
        super();
        // Rejects a null base class before any field is assigned.
        Checks.checkNotNullParameter(baseClass, "baseClass");
        this.baseClass = baseClass;
        this.moduleType = ModuleType.INSTANCE;
        // Ленивая инициализация дескриптора
        this.descriptorLazy =
                Lazies.lazy(LazyMode.PUBLICATION,
                        new DescriptorFactory(6, this));
    }

    // Получение дескриптора
    @Override
    public final SerialDescriptor getDescriptor() {
        // The descriptor is built on first access; in PUBLICATION mode concurrent first calls may
        // each build one, but all callers see a single published value.
        return (SerialDescriptor) this.descriptorLazy.getValue();
    }

    @Override
    public final String toString() {
        // The text names baseClass, so two serializers with different bases print differently.
        return "kotlinx.serialization.PolymorphicSerializer(baseClass: " + this.baseClass + ')';
    }
}
