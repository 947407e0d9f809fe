/* Stand-in for the support library's FragmentManager: wraps the platform's android.app.FragmentManager. */
package android.support.v4.app;

/**
 * Has none of the library's methods; it only carries the platform manager.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
