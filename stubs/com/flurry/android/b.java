/* Stand-in for the Flurry agent's session listener (short name b): a() runs when a new session starts. */
package com.flurry.android;

public interface b {
    void a();
}
