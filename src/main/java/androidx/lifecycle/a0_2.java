package androidx.lifecycle;

/** MutableLiveData under its R8 name: f = setValue (the library list holders are set on the main thread). */
public class a0_2<T> extends MutableLiveData<T> {
    public void f(T value) {
        setValue(value);
    }
}
