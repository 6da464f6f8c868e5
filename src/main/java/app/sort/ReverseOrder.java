package app.sort;

import java.util.Comparator;

import runtime.Checks;

/**
 * Stateless singleton mirroring NaturalOrder with the arguments swapped.
 */
public final class ReverseOrder implements Comparator {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    // Метод сравнения двух сравниваемых объектов (a и b)
    @Override
    public final int compare(Object a, Object b) {
        // Приведённые к типу Comparable значения аргументов
        Comparable _a = (Comparable) a;
        Comparable _b = (Comparable) b;
        // Проверка входных параметров на null
        Checks.checkNotNullParameter(_a, "a");
        // A null in either position is rejected before compareTo is reached.
        Checks.checkNotNullParameter(_b, "b");
        // Возврат результата сравнения двух объектов в обратном порядке
        return _b.compareTo(_a);
    }

    // Возврат компаратора с обратным порядком
    @Override
    public final Comparator reversed() {
        // Reversing twice returns the NaturalOrder singleton, not a new wrapper.
        return NaturalOrder.INSTANCE;
    }
}
