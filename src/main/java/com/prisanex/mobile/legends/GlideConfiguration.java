/*
 * Sets the Glide builder's decode format to prefer ARGB_8888 bitmaps.
 */
package com.prisanex.mobile.legends;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	
	@Override
	public final void a(f_2 builder) {
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
