/*
 * Holds the places a banner can go; CONTENT is the only one offered.
 */
package com.prisanex.mobile.legends;

final class AdSettings {
    /** Where on a screen a banner goes. */
    enum Placement {
        CONTENT
    }
}
