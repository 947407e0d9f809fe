/* Stand-in for Glide's builder (short name f_2): g is the decode format that a module may set. */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class f_2 {
    public DecodeFormat g;
}
