// Stand-in for AppLovin MAX's MaxError: the error code of a failed load, printed by the app.
package com.applovin.mediation;

public class MaxError {
    private final int code;

    public MaxError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "MaxError " + code;
    }
}
