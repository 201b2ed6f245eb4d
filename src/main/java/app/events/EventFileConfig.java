package app.events;

import java.nio.charset.Charset;

final class EventFileConfig {
    /**
     * UTF-8 is always supported, so forName cannot fail here.
     */
    static final Charset CHARSET = Charset.forName("UTF-8");
    // "event" followed by a ten-digit number.
    static final int PREFIX_LENGTH = 15;
}
