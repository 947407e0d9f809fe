package com.prisanex.mobile.legends;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Loads bitmaps from the assets on a background thread and caches them in memory.
 */
public class BitmapLoader {

	private final static String TAG = BitmapLoader.class.getName();

    protected interface BitmapCache {
        boolean contains(final String key);
        Bitmap get(final String key);
        void put(final String key, final Bitmap value);
    }

    /**
     * Read on the caller thread in load and on the worker thread in LoadWorker, so
     * MemoryBitmapCache locks each call.
     */
    final BitmapCache cache;

	protected final static class MemoryBitmapCache implements BitmapCache {

		/**
		 * Soft references can be cleared under memory pressure, so contains may be true while get
		 * returns null. Callers must check both.
		 */
		private final java.util.HashMap<String, SoftReference<Bitmap>> entries;

		public MemoryBitmapCache() {
			super();
			this.entries = new java.util.HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized boolean contains(final String key) {
			return this.entries.containsKey(key);
		}

		@Override
		public final synchronized Bitmap get(final String key) {
			SoftReference<Bitmap> reference = this.entries.get(key);
			// Precondition: call only after contains(key) is true, because an absent key yields a
			// null reference here.
			return reference.get();
		}

		@Override
		public final synchronized void put(final String key, final Bitmap value) {
			this.entries.put(key, new SoftReference<Bitmap>(value));
		}

	}

	final class LoadRequest {
		final LoadCallback callback;
		final String key;
		public LoadRequest(final String k, final LoadCallback cb) {
            this.key = k;
            this.callback = cb;
		}
    }

	/*============================================================
	 *============================================================
     * Standard android.os.* threading....
	 *============================================================
	 *============================================================
	 */

	private final Handler handler;
	/**
	 * Filled by load and drained from the front by LoadWorker, so requests are handled in arrival
	 * order.
	 */
	private final ArrayList<LoadRequest> queue;

    final class LoadWorker implements Runnable {

        @Override
        public final void run() {
            synchronized (this) {
                // Load all the items in the queue
                while (true) {
                    // Draining in a loop lets one run also handle requests added while it is busy.
                    // Taking a request and deciding to stop are one step under the queue's lock,
                    // the same one load holds to queue a request and to decide to start a worker.
                    final LoadRequest request;
                    synchronized (queue) {
                        request = queue.isEmpty() ? null : queue.remove(0);
                        if (null == request) {
                            thread = null;
                        }
                    }
                    if (request != null) {
                        if (cache.contains(request.key)) {
                            Bitmap bitmap = cache.get(request.key);
                            // A cleared reference falls through to reloading the bitmap from
                            // assets.
                            if (bitmap != null) {
                                // signal handler...
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (request.callback != null) {
                                            // Looked up again on the handler thread because the
                                            // reference may have been cleared since the check. In
                                            // that case the callback is skipped.
                                            Bitmap bitmap = cache.get(request.key);
                                            if (null != bitmap) {
                                                request.callback.onLoaded(new BitmapDrawable(bitmap));
                                            }
                                        }
                                    }
                                });
                                continue;
                            }
                        }
                        // The context is held weakly; once it is collected, the remaining requests
                        // are dropped without a callback.
                        Context context = null;
                        if (null != BitmapLoader.this.contextRef) {
                            context = BitmapLoader.this.contextRef.get();
                        }
                        if (null != context) {
                            try {
                                AssetManager assetMan = context.getResources().getAssets();
                                InputStream is = assetMan.open(request.key);
                                try {
                                    Bitmap bitmap = BitmapDecoder.decode(is);
                                    if (bitmap != null) {
                                        cache.put(request.key, bitmap);
                                        // Built with Resources so the drawable uses that display's
                                        // density. The cache-hit paths use the constructor without
                                        // Resources.
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        // Call the callback
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (request.callback != null) {
                                                    request.callback.onLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // The stream is closed even if decoding throws. An IOException
                                    // from open or close skips this request with no callback.
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        // An empty queue or a null entry stops the drain, and later requests wait
                        // until the next load starts a thread.
                        break;
                    }
                }
            }
        }
    }

    final private LoadWorker loader;
    private java.lang.ref.WeakReference<android.content.Context> contextRef = null;
    
    /** The draining worker, or null once it has stopped; read and set under the queue's lock. */
    private Thread thread;

    private BitmapLoader(BitmapCache cache, final Context context) {
        super();
        // A Handler binds to the Looper of the constructing thread, so create must run on a Looper
        // thread. Callbacks are delivered there.
        this.handler = new Handler();
        this.loader = new LoadWorker();
        this.cache = cache;
        this.queue = new ArrayList<LoadRequest>();
		if (null != context) {
			this.contextRef = new java.lang.ref.WeakReference<android.content.Context>(context);
		}

    }

    public static BitmapLoader create(final Context context) {
        return new BitmapLoader(new MemoryBitmapCache(), context);
    }

    public interface LoadCallback {
        void onLoaded(final BitmapDrawable result);
    }

    /**
     * A cached drawable is returned at once and the callback is not called. Otherwise this returns
     * null and the result arrives later through the callback.
     */
    public final BitmapDrawable load(
            final String key, final LoadCallback callback) {
		BitmapDrawable result = null;
        if (cache.contains(key)) {
            Bitmap bitmap = cache.get(key);
            if (null != bitmap) {
                result = new BitmapDrawable(bitmap);
            }
        }
		if (null == result) {
			LoadRequest request = new LoadRequest(key, callback);
			synchronized (queue) {
				queue.add(request);

				// A Thread cannot be restarted, so each drain gets a new one. A worker that has not
				// yet stopped takes the new request from the queue.
				if (null == thread) {
					thread = new Thread(this.loader);
					thread.start();
				}
			}
		}
		return result;
    }

}
