package ru.quavilio.pdf;

public final class R {

    private R() {
        // Dummy constructor
    }

}
