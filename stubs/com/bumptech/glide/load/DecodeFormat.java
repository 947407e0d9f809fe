/* Stand-in for Glide's DecodeFormat: the bitmap format that a module prefers. */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
