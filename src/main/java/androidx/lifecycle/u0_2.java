package androidx.lifecycle;

/** ViewModel under its R8 name. */
public abstract class u0_2 extends ViewModel {
}
