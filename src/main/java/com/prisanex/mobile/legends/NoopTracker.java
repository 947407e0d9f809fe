/*
 * A singleton with no fields or methods, whose holder creates its one instance lazily.
 */
package com.prisanex.mobile.legends;

public final
class NoopTracker {

    private NoopTracker() {
        super();
    }

    static final class InstanceHolder {
        public static final NoopTracker instance = new NoopTracker();
    }

}
