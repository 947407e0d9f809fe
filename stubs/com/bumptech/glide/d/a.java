/* Stand-in for Glide's module interface (short name d.a): a(builder) applies the app's options. */
package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

public interface a {
    void a(f_2 builder);
}
