package org.briraro.logger;

public final class R {
    private R() {
    }
}
