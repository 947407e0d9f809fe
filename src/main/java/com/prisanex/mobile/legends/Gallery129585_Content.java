package com.prisanex.mobile.legends;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The photo viewer activity.
 */
public class Gallery129585_Content extends AndromoActivity implements ViewPager.e {

    /**
     * Instance of helper class to check logical parent.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
	/**
	 * Adapter and {@link ViewPager} that display the photos.
	 */
    PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * The code used with the permission request.
	 */
	private int permissionRequestCode;
	/**
	 * The selected position sent via an intent, if any.
	 */
	int selectedPosition = -1;
    /**
     * Determines whether to use the index position available from an incoming
     * intent.
     */
    private boolean useIntentIndex = true;
	/**
	 * Indicates whether a menu item that allows the user to set the current
	 * photo as the device wallpaper is included.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Set this to true to include a menu item that allows the user to share the
	 * current photo.
	 */
	private boolean canShare = true;
	/**
	 * Set this to true to display image captions by default.
	 */
	private boolean captionsEnabledDefault = true;
	/**
	 * Receives wallpaper change broadcasts.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Indicates that a wallpaper change is pending.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Indicates whether captions are currently visible.
	 */
	private boolean captionsVisible = captionsEnabledDefault;
    /**
     * Helper passed to the photo fragments.
     */
	private BitmapLoader imageLoader = null;

	/**
	 * Copy the photo as specified by photoIndex to the device media store (Pictures
	 * folder).
	 *
	 * @param photoIndex      The photo index position.
	 * @param isForWallpaper Indicates that the copy needs to have the file name
	 *                        appropriate for a wallpaper.
	 * @return URI
	 */
	private Uri copyPhotoToPictures(final int photoIndex, boolean isForWallpaper) {
		// We're going to try and copy the resized version of the photo, which
		// is typically stored in assets/Gallery129585/gallery_749434_693820_129585
		String requestedPhoto = getPhotoPath(photoIndex);
		if (requestedPhoto != "") {
			// The requested photo path is valid. Begin write processing.
			Uri contentUri = Uri.parse(requestedPhoto);
			File destination = null;
			if (contentUri != null) {
				// Get the last segment (this is the file name with a suffix e.g.
				// photo123.jpg)
				String fileName = contentUri.getLastPathSegment();
				// Get the portion of the file name after the (.)
				String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
				// Use the original file name by default.
				String targetFileName = fileName;
				// If processing the request is for the wallpaper, the file name
				// is changed.
				if (isForWallpaper) {
					// We're going to change the file name to wallpaper.
					targetFileName = "wallpaper";
					if (fileName != null && (!"".equals(fileName))) {
						fileSuffix = fileName.substring(fileName.lastIndexOf("."));
					} else {
						// Falls back to a .jpg suffix when there is no file name to take one from.
						fileSuffix = ".jpg";
					}
				} else {
					// This is just the original file name, so we just need to
					// make sure we don't get a null or empty file name.
					if (fileName == null || "".equals(fileName)) {
						targetFileName = "image";
						fileSuffix = ".jpg";
					}
				}
				File picturesFolder;
				// getExternalStoragePublicDirectory exists only from API 8, so older builds
				// compose the Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// The picture storage location is external.
					picturesFolder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Mobile Legends");

				} else {
					// The picture storage location is external.
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper Mobile Legends");
				}
				// Creates the folder, including any missing parents, the first time a photo is
				// saved.
				if (!picturesFolder.exists()) {
					// We need to create the (Pictures) folder.
					picturesFolder.mkdirs();
				}

				// We'll form the destination using the picture storage folder URL.
				String storedFile = picturesFolder.getAbsolutePath();

				if (storedFile != null) {
					// Form a file name that is appropriate for the existing
					// files.
					storedFile = uniqueFileUrl(storedFile, targetFileName, fileSuffix);
				}
				// Form the destination file URI.
				Uri destinationUri = null;
				if (storedFile != null) {
					destinationUri = Uri.parse(storedFile);
					// Parse the destination file.
					if (destinationUri != null) {
						destination = new File(destinationUri.getPath());
					}
				}
				// destination stays null when no path or URI could be formed, and then nothing is
				// copied.
				if (destination != null) {
					// Perform the file copy.
					try {
						// Copy the source photo to the destination file.
						copyAssetToFile(getResources().getAssets().openFd(requestedPhoto), destination);
						// Forces Android services to rescan for media.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					} catch (IOException e) {
						e.printStackTrace();
						destination.delete();
					}
				}

				// The URI is returned even when the copy threw. A failed copy is logged and its
				// partial file deleted, and setPhotoAs only inserts a media row when the file
				// actually exists.
				return destinationUri;
			}

		}

		return null;
	}

    /**
     * Generates a unique media path for a file name and extension.
     *
     * @param directory The directory path.
     * @param name      The file name.
     * @param extension The file extension.
     * @return The full path.
     */
    private static String uniqueFileUrl(final String directory, final String name, final String extension) {
        String targetName = name + extension;
        File nonUniqueFile = new File(directory, targetName);
        int i = 0;
        // Probes the directory until a name is free, so an existing picture is never overwritten.
        // The check and the later write are separate steps, though.
        while (nonUniqueFile.exists()) {
            i++;
            targetName = name + i + extension;
            nonUniqueFile = new File(directory, targetName);
        }

        return "file://" + directory + File.separator + targetName;
    }

    /**
     * Request external storage write permission.
     */
    private void requestStoragePermission() {
        // Must match case 2 in onRequestPermissionsResult. The direct request below passes the
        // literal 2, so both values have to change together.
        permissionRequestCode = 2;

        // With the permission already granted, the current page goes straight to setPhotoAs.
        // Otherwise the outcome arrives in onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(
                Gallery129585_Content.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {

            // We don't have permission granted yet.
            // Show the user some info on why the permission is needed if
            // the platform asks for it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String alertMessage = getString(R.string.file_save_permission_request);

                // Only the positive button asks for the permission. Any other button just
                // dismisses the dialog, and nothing is set.
                DialogInterface.OnClickListener alertClickHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129585_Content
                                                .this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                android.support.v7.app.c.a builder = new android.support.v7.app.c.a(this)
                        .b(alertMessage)
                        .a(alertClickHandler)
                        .b(alertClickHandler);
                android.support.v7.app.c alertDialog = builder.a();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setPhotoAs(viewPager.getCurrentItem());
        }
    }

    /**
     * Updates the fragment caption at the specified position.
     *
     * @param position  The position of the fragment.
     * @param visible   Indicates whether to make the caption visible.
     * @param animated  Indicates whether to apply an animation to transition visibility.
     */
    private void updateFragmentCaption(int position, boolean visible, boolean animated) {
        // The scroll callback also passes position + 1. On the last page that equals getCount, and
        // this check drops it.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Returns the already created fragment for the position, or creates one, and refreshes
            // its cache entry either way.
            PhotoViewerFragment selectedImageFragment = ((PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position));
            // Guard against a position where the fragment might not yet have been instantiated.
            if (selectedImageFragment != null) {
                selectedImageFragment.setCaptionVisible(visible, animated);
            }
        }
    }

    /**
     * WallpaperChangeReceiver is notified when the device wallpaper is changed by the OS UI.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the direct setWallpaper path raises the flag. Wallpapers set through the
            // chooser, or by other apps, never produce this toast.
            if (wallpaperSetPending) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Adapter used to provide the photo fragments to the view.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Saves references to created fragments (that may currently be attached the current view hierarchy).
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);

            // Keyed by pager position and holding weak references, so the state adapter can still
            // release fragments it destroys.
            fragmentCache = new HashMap<>();
        }

        /**
         * Removes a position fragment from the cache.
         *
         * @param container Container view.
         * @param position  Position to remove.
         * @param object    Object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Only the reference is cleared and the map key stays. Lookups then yield a null
            // fragment, which the caption loop tolerates.
            WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
            if (fragmentReference != null) {
                fragmentReference.clear();
            }
        }

        @Override
        public int getCount() {
            // Read from resources on every call. The titles and captions arrays must be at least
            // this long, because getItem indexes all three with the same position.
            return getResources().getStringArray(R.array.Gallery129585_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            PhotoViewerFragment fragment = null;
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery129585_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery129585_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery129585_photo_captions);

                // We need to make sure that all three arrays are available.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // This prefix must stay identical to the one in getPhotoPath, which the
                    // wallpaper and share paths use for the same photo.
                    fragment = PhotoViewerFragment.newInstance("Gallery129585/gallery_749434_693820_129585/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        /**
         * Updates the fragment cache.
         *
         * @param container Container view.
         * @param position  The associated position.
         * @return The fragment at the position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Object fragmentObject = super.instantiateItem(container, position);
            if (fragmentObject != null) {
                Fragment fragment = (PhotoViewerFragment) fragmentObject;

                // Any older reference at this position is cleared before it is replaced, so the
                // map holds one live entry per position.
                WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
                if (fragmentReference != null) {
                    fragmentReference.clear();
                }

                fragmentCache.put(position, new WeakReference<>(fragment));
            }

            return fragmentObject;
        }
    }

    @Override
	public void a(int state) {
	}

	@Override
	public void a(int position, float positionOffset) {
        // On page scroll, ensure that any captions that might be partially displayed are updated with latest animation.
		updateFragmentCaption(position, captionsVisible, false);
		// While dragging, the next page is partly visible too, so both pages get the current
		// caption state without animation.
		updateFragmentCaption(position + 1, captionsVisible, false);
	}

    @Override
	public void b(int position) {
		viewPager.e = null;
        // Once the user has navigated to the target fragment, we want to keep the caption state consistent with any 
        // previously set by the user.
		updateFragmentCaption(position, captionsVisible, false);
	}

    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}

    @Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned variants. Any other style passes
        // through unchanged.
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

	@Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

	@Override
    protected boolean isDetailActivity() {
        return true;
    }

	@Override
    protected boolean isParentReachable() {
        return navigationHelper.canReachParent(this, "material");
    }

	@Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		int photoIndex = viewPager.getCurrentItem();

		boolean wasMenuItemProcessed = false;
		if (photoIndex != -1) {
			switch (item.getGroupId()) {
            // Group ids must match those added in onCreateContextMenu: 1 for wallpaper, 3 for
            // share. Group 2 is consumed without any action.
            case 1:
                if (canSetWallpaper) {
                	// Setting the wallpaper always goes through the storage permission check
                	// first.
                	requestStoragePermission();
                }
                wasMenuItemProcessed = true;
                break;
			case 2:
				wasMenuItemProcessed = true;
				break;
			case 3:
				if (canShare) {
					Intent shareIntent = createShareIntent(photoIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				wasMenuItemProcessed = true;
				break;
			default:
				wasMenuItemProcessed = super.onContextItemSelected(item);
				break;
			}
        }
		else {
			wasMenuItemProcessed = super.onContextItemSelected(item);
		}

		return wasMenuItemProcessed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent incomingIntent = getIntent();

		// Set the contextual header title.
		setToolbarTitle(R.string.Gallery129585_activity_title);

		if (savedInstanceState != null) {
			// "CaptionState" must match the key written in onSaveInstanceState and read in
			// onRestoreInstanceState. It defaults to visible when missing.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabledDefault;
		}

		imageLoader = BitmapLoader.create(this);

		// Register a receiver that is called when the device wallpaper is
		// changed by the OS UI.
		@SuppressWarnings("deprecation")
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperChangeReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// An "index_position" extra of -1, or no extras at all, leaves the pager on its first
		// page.
		if (useIntentIndex) {
            Bundle extras = incomingIntent.getExtras();
            int itemPosition = -1;
            if (extras != null) {
                itemPosition = extras.getInt("index_position", -1);
            }
    
            // If there is an incoming intent index value, we try to move the
            // view to the requested position.
            if (itemPosition != -1) {
                viewPager.a(itemPosition, false);
            }
		}
		
		AdBannerLoader.loadBanner(Gallery129585_Content.this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Group ids 1 and 3 are what onContextItemSelected switches on.
		if (canSetWallpaper)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (canShare)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabledDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

		if (canShare) {
			// Add the share menu option.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasHandled = false;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.captions: {
			// Toggle the caption visibility.
			captionsVisible = !captionsVisible;
			// Get the current item.
			int currentPosition = viewPager.getCurrentItem();
            // Trigger the updated caption visibility on the current fragment, with animation.
            updateFragmentCaption(currentPosition, captionsVisible, true);

            // Pages other than the current one switch without animation. Only fragments still
            // reachable through the cache are touched; pages created later get captionsVisible
            // through getItem.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {

                WeakReference<Fragment> fr = pagerAdapter.fragmentCache.get(i);
                PhotoViewerFragment fragment = null;
                if (fr != null) {
                    fragment = (PhotoViewerFragment) fr.get();
                }
                // The current page was already updated above, with animation.
                if (i != currentPosition) {
                    if (fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
            }

			wasHandled = true;
			break;
		}
		case R.id.set_as_wallpaper:
			requestStoragePermission();
			
			wasHandled = true;
			break;
		case R.id.share:
			int currentItem = viewPager.getCurrentItem();
			intent = createShareIntent(currentItem);
			startActivity(intent);
			wasHandled = true;
			break;
		default:
			wasHandled = super.onOptionsItemSelected(item);
		}

		return wasHandled;
	}

	/**
	 * Sets the specified photo as a standard wallpaper.
	 *
	 * @param photoIndex
	 *            The index position of the photo to set.
	 */
	private void setPhotoAs(int photoIndex) {
		if (canSetWallpaper) {
			// Before Gingerbread, and unless a chooser is preferred, the asset stream is set
			// directly. Everywhere else the photo is copied out and offered through an
			// ACTION_ATTACH_DATA chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
				// Set as wallpaper.
				setWallpaper(photoIndex);
			} else if (canSetWallpaper) {
				// First copy the file to the Pictures folder in order to
				// set it as wallpaper.
				String photoPath = getPhotoPath(photoIndex);
				if (photoPath != "") {
					// canSetWallpaper is always true inside this branch, so the copy is always
					// named "wallpaper" plus the original suffix, e.g. wallpaper.jpg, then
					// wallpaper1.jpg.
					Uri newPicture = copyPhotoToPictures(photoIndex, canSetWallpaper);
					// Get absolute path
					File newPictureAsFile = new File(newPicture.getPath());
					String filePath = newPictureAsFile.getAbsolutePath();

					// Get a URI.
					Uri mediaUri = null;
					// Looks up a MediaStore row whose DATA column equals the copied file's path.
					// If the scanner has already indexed it, its id is reused; otherwise a row is
					// inserted below. This avoids a duplicate entry for the same file.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {
								MediaStore.Images.ImageColumns._ID
							}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
								filePath
							}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (newPictureAsFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						mediaUri = this.getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (mediaUri != null) {
						// Set the Intent action to Intent.ACTION_ATTACH_DATA
						// and the data type to an image mime type
						Intent intent = new Intent(android.content.Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets whichever app the user picks read the media URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent wrapperIntent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));

						// The chooser is started in a new task.
						wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						Analytics.trackEventWithCategory("Photo", "Set picture as", photoPath);
						Analytics.trackEvent("Photo", "Set picture as");
						// When no activity can take the chooser, fall back to the workaround or to
						// the direct stream path.
						try {
							startActivity(wrapperIntent);
						} catch (android.content.ActivityNotFoundException ex) {
							// No chooser could be launched; fall back to another way of setting the wallpaper.
							if (WallpaperSupport.hasFallbackHandler())
							{
								WallpaperSupport.showFallbackHandler(this);
							} else {
								try {
									setWallpaper(photoIndex);
								} catch (NullPointerException e) {
									// No operation - unable to launch a picture chooser.
								}
							}
						}
					}
				}
			}
		}
	}

	private void setWallpaper(int photoIndex) {
		// Set the wallpaper directly through the platform wallpaper manager.
		String photoPath = getPhotoPath(photoIndex);
		if (photoPath != "") {
			try {
				// Set before the stream is handed over so the wallpaper-changed broadcast shows
				// the success toast. It is cleared again on IOException, so a later change made
				// outside the app shows nothing.
				wallpaperSetPending = true;
				Resources r = getResources();
				// The asset path is relative to the assets root, the same form that getPhotoPath
				// returns.
				InputStream is = r.getAssets().open(photoPath);
				try {
					WallpaperManager.getInstance(this).setStream(is);
				} finally {
					is.close();
				}
				getActivityTitleForAnalytics();
				Analytics.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
				Analytics.trackEvent("Photo", "Set as wallpaper");
			} catch (IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Handle request permission result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		// An empty grantResults means the request was cancelled, and then nothing is set.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setPhotoAs(viewPager.getCurrentItem());

			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Uses the same key and default as onCreate, and is read before calling through.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Copies bytes from an AssetFileDescriptor to an output file.
     *
     * @param assetFileDescriptor Descriptor.
	 * @param outputFile Output file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws
            IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		// Copies in 8 KB chunks until read returns -1.
		byte[] buffer = new byte[8192];
		int bytesRead = 0;
		try {
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Logged and then rethrown, so the caller's catch still sees the failure.
			throw (e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw (e);
			}
		}
	}

	/**
	 * Create a share intent that uses the specified file as the picture to share.
     *
	 * @param photoIndex Specifies the photo position in the group.
     * @return A chooser Intent wrapping the share intent, or null.
	 */
	private Intent createShareIntent(int photoIndex) {
		// Share the selected image.
		Intent shareIntent = null;
		Intent wrapperIntent = null;
		
		if (canShare) {
			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			final String photoPath = getPhotoPath(photoIndex);
			// The same asset path is appended to the content URI of the app's file provider, and
			// the MIME type is always image/jpeg.
			if (photoPath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/" + photoPath));
			} else {
				shareIntent = null;
			}
		}

		if (shareIntent != null) {
			// Returns null when sharing is turned off or the path is empty.
			wrapperIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return wrapperIntent;
	}
	
	private String getPhotoPath(int photoIndex) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery129585_photo_files);
		// An out-of-range index yields "", which every caller tests for before touching assets.
		// For example, index 0 with "a.jpg" gives
		// "Gallery129585/gallery_749434_693820_129585/a.jpg".
		return (photoIndex < 0 || photoIndex >= photoFiles.length || "".equals(photoFiles[photoIndex])) ? "" : "Gallery129585/gallery_749434_693820_129585/" + photoFiles[photoIndex];
	}
}
