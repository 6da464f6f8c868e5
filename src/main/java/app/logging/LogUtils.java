package app.logging;

import java.util.logging.Logger;

public abstract class LogUtils {

    public static final int UNSET;

    static {
        UNSET = 0;
        // The returned logger is discarded; the call only forces its creation when this class is
        // initialised.
        Logger.getLogger(LogUtils.class.getName());
    }

}
