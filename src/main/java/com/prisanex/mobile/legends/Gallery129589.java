/*
 * Shows a grid of photo thumbnails whose asset file names come from a string-array resource, and
 * lets the user open, share or set each photo as wallpaper. onCreate sizes square thumbnails from
 * the display, then wires a RecyclerView to GalleryAdapter, whose view holders open the detail
 * activity on tap and build a context menu on long press. onContextItemSelected reads the menu
 * group to pick the action and the item id to get the photo position. For wallpaper, the position
 * waits in pendingItemId through any storage-permission request, then setAsWallpaper either
 * streams the asset to WallpaperManager or copies it to public Pictures storage, registers it with
 * MediaStore and offers it to an attach-data chooser. wallpaperSetPending links a direct wallpaper
 * set to the registered receiver, which shows a success toast when the system reports the change.
 */
package com.prisanex.mobile.legends;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @class Gallery129589
 * 
 * Photo Index activity.
 */

public class Gallery129589 extends AndromoActivity {
	/**
	 * Static, so one helper is shared by every instance of this activity; only isParentReachable
	 * uses it.
	 */
	static private AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
	/**
	 * -1 means not yet chosen; onCreate fills it from the theme only while it still holds -1.
	 */
	int accentColor = -1;
	private int selectedIndex = -1;
	/**
	 * Evaluated once, when the activity object is constructed, so a later capability change is not
	 * picked up until a new instance is created.
	 */
	private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted();
	private boolean shareAllowed = true;
	/**
	 * Set true just before a direct WallpaperManager call and cleared on failure or once the
	 * receiver has shown its toast, so only wallpaper changes started here produce a success
	 * message.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Both are computed in onCreate before the adapter is created, so every view holder reads the
	 * final square size.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	GalleryAdapter adapter;
	/**
	 * These two fields carry the request code and the chosen photo position across the
	 * asynchronous permission request to onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	private int pendingItemId;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Only 1 adds the spacing decoration and a grid; 0 and any other value fall back to a vertical
	 * list.
	 */
	private int layoutType = 1; // 0 = list, 1 = grid
	
	/**
	 * @class GalleryAdapter
	 * Provides binding from photo index data set to views in the grid.
	 *
	 */
	
	public final class GalleryAdapter extends RecyclerView.Adapter {
	    private Context context;
	    private BitmapLoader imageLoader = null;
		
	    private final LayoutInflater inflater;
	    /**
	     * Field initializers run when the adapter is constructed, so the thumbnail file names are
	     * read from resources once and getItemCount is their count.
	     */
	    int photoArrayResId = R.array.Gallery129589_photo_index_files;
		Resources resources = getResources();
        String[] indexFiles = resources.getStringArray(photoArrayResId);
        
        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageLoader = BitmapLoader.create(context);
        }

        @Override
        public final int getItemCount() {
            return indexFiles.length;
        }
        
        /**
         * @class PhotoViewHolder
         * Holds an item used by RecyclerView to display photo thumbnails. 
         * Provides an onClick() implementation which launches photo detail view.
         *
         */

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
		    public PhotoViewHolder(View itemView) {
		        super(itemView);
		        itemView.setOnClickListener(this);
		        // The long-press menu listener is attached only when at least one menu action is
		        // allowed; with both off, a long press shows nothing.
		        if (wallpaperAllowed || shareAllowed) {
		        	itemView.setOnCreateContextMenuListener(this);
		        }
		        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
		        if (thumbnail != null) {
					// Gives each thumbnail a square of thumbnailSize pixels. For example, a
					// 1080-pixel-wide screen with 3 columns gives 360 by 360.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
		        }
		    }
		
		    @Override
		    public final void onClick(View v) {
		    	int position = getAdapterPosition(); // gets item position
		    	try {
					// The detail activity is looked up by class name at run time; if it cannot be
					// found, the exception is swallowed and the tap does nothing.
					Intent intent = new Intent(Gallery129589.this, Class.forName("com.prisanex.mobile.legends.Gallery129589_Content"));
					// Clears activities above an existing detail activity in the back stack
					// instead of stacking another copy; the position extra tells it which photo to
					// show.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					IntentLauncher.start(Gallery129589.this, intent);
				} catch (ClassNotFoundException e) {
				}
		    }
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition(); // gets item position
				
				// Setup its context menu
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// The item id carries the adapter position and the group picks the action (1
					// wallpaper, 3 share); onContextItemSelected decodes both.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
			
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
			        .inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			if (vh != null && vh.thumbnail != null) {
				// Update the view holder's image view with the thumbnail
				String thumbFile = "Gallery129589/gallery_749434_693820_129589/" + indexFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(vh.thumbnail, thumbFile);
				// The tag records the asset path this recycled view now expects before loading
				// starts; when load returns a drawable at once, it is shown and the tag cleared.
				vh.thumbnail.setTag(thumbFile);
				BitmapDrawable bitmapDrawable = imageLoader.load(thumbFile, loadTask);
				if (bitmapDrawable != null) {
                    vh.thumbnail.setImageDrawable(bitmapDrawable);
                    vh.thumbnail.setTag(null);
                }
			}
		}
    }	
	
    /**
     * @class WallpaperChangeReceiver
     * Receives Android intent when system wallpaper changes.
     */
    
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
    	@Override
		public final void onReceive(Context context, Intent intent) {
    		// The broadcast arrives for any wallpaper change, including ones made elsewhere, so
    		// the toast appears only while this activity has a set pending.
    		if (wallpaperSetPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    			wallpaperSetPending = false;
    		}
		}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The position placed in the item id when the menu was built; -1 hands the item to the
        // superclass instead.
        int position = item.getItemId();
        if (position != -1) {
        switch (item.getGroupId()) {
            case 1: // Set as Wallpaper
                if (wallpaperAllowed) {
                	// Both are stored before the permission check because, when a request is
                	// needed, the result arrives later in onRequestPermissionsResult, which reads
                	// pendingItemId.
                	permissionRequestCode = 2;
                	pendingItemId = position;
                	if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                		// The rationale dialog uses one listener for both buttons; only the
                		// positive button goes on to request the permission, so any other choice
                		// just closes the dialog.
                		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                			String alertMessage = getString(R.string.file_save_permission_request);
                			DialogInterface.OnClickListener permissionAcceptListener = new DialogInterface.OnClickListener() {
                				@Override
                				public void onClick(DialogInterface dialog, int which) {
                					switch (which) {
                						case DialogInterface.BUTTON_POSITIVE:
                							ActivityCompat.requestPermissions(Gallery129589.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                							break;
                						default:
                							break;
                					}
                				}
                			};
                			new android.support.v7.app.c.a(this)
                				.b(alertMessage)
                				.a(permissionAcceptListener)
                				.b(permissionAcceptListener)
                				.a()
                				.show();
                		} else {
                			// Request code 2 matches the case handled in
                			// onRequestPermissionsResult.
                			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                		}
                	} else {
                		// Permission already granted, so the wallpaper is set at once with the
                		// stored position.
                		setAsWallpaper(pendingItemId);
                	}
                }
                break;
            // Group 2 is consumed without action and the method still reports the item as handled.
            case 2:
                break;
            case 3: // Share
       			if (shareAllowed) {
       				Intent sendIntent;
       				if (shareAllowed) {
	        			Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        			shareIntent.setType("image/jpeg");
						String photoPath = getPhotoPath(position);
	        			if (photoPath != "") {
							// The share stream points at the app's file provider with the asset
							// path appended, so the photo is shared straight from assets without a
							// copy to storage.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.prisanex.mobile.legends.provider.FileAssetProvider/" + photoPath));
							sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
	        		} else {
        				sendIntent = null;
        			}
	        		// A null intent here means the position has no full-size photo entry, and
	        		// nothing is started.
	        		if (sendIntent != null) {
	        			startActivity(sendIntent);
	        		}
       			}
       			break;
            default:
                // Any other group goes to the superclass, whose return value becomes the result.
                result = super.onContextItemSelected(item);
                break;
        }
        } else {
        	result = super.onContextItemSelected(item);
        }
        return result;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity so a wallpaper change that finishes after
        // the chooser returns is still seen; onDestroy removes it.
        registerReceiver(wallpaperChangeReceiver, filter);
        
        if (accentColor == -1) {
        	accentColor = ThemeColors.getAccentColor(this);
        }
		setToolbarTitle(R.string.Gallery129589_activity_title);
	    
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
    		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    		Display display = wm.getDefaultDisplay();
    		// Starts from a third of the shorter side. For a 1920 by 1080 display: min(640, 360) =
    		// 360, and 1920/360 = 5 columns.
    		thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
	    	spanCount = (display.getWidth()/thumbnailSize);
	    	// add a column if the width isn't evenly divisible
	    	if (spanCount < (double)display.getWidth()/thumbnailSize) {
	    		spanCount++;
	    	}
	    	// Recomputed so the columns fill the width exactly: 1920/6 = 320 pixels per thumbnail.
	    	thumbnailSize = display.getWidth()/spanCount;
    	
	    	recyclerView.setHasFixedSize(true); // all items have the same size
	    	switch (layoutType) {
	    		case 0:
						layoutManager = new LinearLayoutManager(this);
	    			break;
	    		case 1:
						layoutManager = new GridLayoutManager(this, spanCount);
	    			break;
    			default:
					layoutManager = new LinearLayoutManager(this);
    			break;
			}
	    	recyclerView.setLayoutManager(layoutManager);
	    	
	        // Created only after thumbnailSize is final, because each view holder sizes its image
	        // from it.
	        adapter = new GalleryAdapter(this);
	        if (layoutType == 1) {
		        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
	        }
	        recyclerView.setAdapter(adapter);
    	}
        
    	// The banner loads even when the layout has no recycler view.
    	AdBannerLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
    
    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Undoes the registration made in onCreate; skipping it would leak the receiver.
    	unregisterReceiver(wallpaperChangeReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
    	case 2:
    		// The result arrays are empty when the request is cancelled; only a grant sets the
    		// wallpaper, using the position saved before the request. A denial does nothing.
    		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingItemId);
    		}
    		break;
    	default:
    		// Other request codes are left to the superclass.
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		break;
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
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
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
    
    
    /**
     * @return The activity title, used in analytics.
     */
    
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery129589_activity_title);
    }
    
    /**
     * @return The type string associated with this class of Activity in analytics.
     */
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canReachParent(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    /**
     * Returns the path of the selected photo in the main assets directory.
     * 
     * @param selectedIndex The integer taken from the menu item position in the activity's context menu.
     * @return The photo path, or an empty string if there is none.
     */
	
	private String getPhotoPath(int selectedIndex) {
		// An empty string is the "no photo" result that setAsWallpaper and the share action test
		// for.
		String resultPath = "";
		Resources resources = getResources();
		final int photoArrayResId = R.array.Gallery129589_photo_files;
		String[] photoFiles = resources.getStringArray(photoArrayResId);
		// The full-size names come from a separate array indexed like the thumbnail array; an
		// empty entry marks a position with no full-size photo.
		if (!"".equals(photoFiles[selectedIndex])) {
			resultPath = "Gallery129589/gallery_749434_693820_129589/" + photoFiles[selectedIndex];
		}
		return resultPath;
	}
	
	/**
	 * Copies a photo asset into a folder under the public Pictures directory with a name that does
	 * not clash, asks the media scanner to index it, and returns its file URI, or null when the
	 * position has no photo.
	 */
	private Uri copyPhotoToStorage(int selectedIndex, boolean isWallpaperPhoto) {
		Uri sdStorageUri = null;
		String photoPath = getPhotoPath(selectedIndex);
		if (photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				String lastPathSegment = photoUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.jpg" gives ".jpg".
				String fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
				String imageFolderName = "Wallpaper Mobile Legends";
				String imageFileName;

				// Wallpaper copies take the base name "wallpaper" plus the original extension, so
				// repeated sets give wallpaper.jpg, wallpaper1.jpg and so on; other copies use the
				// asset's file name as the base.
				if (isWallpaperPhoto) {
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						fileExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
						imageFileName = "wallpaper";
					} else {
						imageFileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						imageFileName = lastPathSegment;
					} else {
						imageFileName = "image";
						fileExtension = ".jpg";
					}
				}
				File pictures;
				// From API 8 the public Pictures directory comes from the platform; older versions
				// build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// Get the SD card image directory
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + imageFolderName);
				} else {
					// Get the SD card image directory (UNDOCUMENTED)
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + imageFolderName); 
				}
				// Create the storage directory if it does not exist
				if (!pictures.exists()) {
					// mkdirs also creates any missing parent directories.
					pictures.mkdirs();
				}
				// Save the photo in the storage directory with an incremental filename.
				String imagePath = pictures.getAbsolutePath(); 
				if (imagePath != null) {
					// Turns the folder path into a file URI with a name that does not clash, so
					// earlier copies are never overwritten.
					imagePath = buildUniqueFileUri(imagePath, imageFileName, fileExtension);
				}
				File photoFile = null;
				sdStorageUri = imagePath != null?Uri.parse(imagePath):null;
				if (sdStorageUri != null) {
					// The URI's path part is the plain filesystem path the copy is written to.
					photoFile = new File(sdStorageUri.getPath());
				}
				try {
					if (photoFile != null) {
						copyAssetToFile(getResources().getAssets().openFd(photoPath), photoFile);
						// The scan broadcast asks the media scanner to index the new file;
						// setAsWallpaper then looks for its MediaStore row by file path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sdStorageUri);
						sendBroadcast(mediaScanIntent);
					}
				} catch (IOException e) {
					// The URI is still returned; the partial file is deleted, so setAsWallpaper
					// finds no file to offer.
					e.printStackTrace();
					photoFile.delete();
				}
			}
		}
		return sdStorageUri;
	}
	
	/**
	 * Copies the asset in 8 KB chunks and closes both streams in finally; an IOException from
	 * copying or closing is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File destFile) throws IOException {
		BufferedInputStream bufferedInput = null;
		BufferedOutputStream bufferedOutput = null;
		
	    try {
		    byte[] ioBuffer = new byte[8192];	    
		    bufferedInput = new BufferedInputStream(asset.createInputStream());
		    bufferedOutput = new BufferedOutputStream(new FileOutputStream(destFile));			    
	        int sizeRead = 0;
	        // read returns -1 at end of stream; only sizeRead bytes are written because the last
	        // chunk is usually shorter than the buffer.
	        while ((sizeRead = bufferedInput.read(ioBuffer)) != -1) {
	        	bufferedOutput.write(ioBuffer, 0, sizeRead);
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
		} finally {
			try {
		    	if (bufferedInput != null) {
		    		bufferedInput.close();
		    	}
		    	if (bufferedOutput != null) {
		    		// Closing the buffered output flushes its remaining bytes to the file, so
		    		// close errors are rethrown rather than ignored.
		    		bufferedOutput.close();
		    	}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
	    }
	}

	private static String buildUniqueFileUri(String path, String filename, String extension) {
		String newFilename = filename + extension;
		
		File file = new File(path, newFilename);
		int i=0;
		while (file.exists()) {
			i++;
			newFilename = filename + i + extension;
			file = new File(path, newFilename);
		}
		return "file://" + path + File.separator + newFilename;
	}
	
	/**
	 * Sets a photo as wallpaper by one of two routes: a direct WallpaperManager stream on old
	 * platforms, or a copy in public storage offered to other apps through an attach-data chooser.
	 */
	private void setAsWallpaper(int resourceIndex) {
		Uri contentUri = null;
		if (wallpaperAllowed) {
			// The direct route is taken only below API 9 and when the support class does not
			// prefer a chooser; every other case uses the copy-and-chooser route.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
				// set the wallpaper directly through WallpaperManager
				String photoPath = getPhotoPath(resourceIndex);
				if (photoPath != "") {
		            try {
		            	// Set before setStream so that the change broadcast this call triggers
		            	// finds the flag true and the receiver shows the success toast.
		            	wallpaperSetPending = true;
		            	InputStream is = getResources().getAssets().open(photoPath);
						try {
							// The finally block closes the asset stream whether or not setStream
							// throws.
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
						Analytics.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e1) {
						// show a failure Toast
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperAllowed) {
				String photoPath = getPhotoPath(resourceIndex);
				if (photoPath != "") {
					// wallpaperAllowed is always true inside this branch, so the copy is named as
					// a wallpaper file.
					Uri storedPhotoUri = copyPhotoToStorage(resourceIndex, wallpaperAllowed);
					File resultFile = new File(storedPhotoUri.getPath());
					String filePath = resultFile.getAbsolutePath();
					
					ContentResolver contentResolver = getContentResolver();
					// Looks for an existing MediaStore row whose DATA column equals the copied
					// file's absolute path, asking only for its _ID.
					Cursor query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
					if (query != null && query.moveToFirst()) {
						int id = query.getInt(query.getColumnIndex(BaseColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (resultFile.exists()) {
						ContentValues values = new ContentValues();
						
						values.put(MediaStore.Images.Media.DATA, filePath);
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					// The cursor is closed on both the found and the not-found paths.
					if (query != null) {
						query.close();
					}
					if (contentUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let the app chosen in the chooser open the content URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						Analytics.trackEventWithCategory("Photo", "Set picture as", photoPath);
						Analytics.trackEvent("Photo", "Set picture as");
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// no activity handles the 'attach data' action
							if (WallpaperSupport.hasFallbackHandler()) {
								WallpaperSupport.showFallbackHandler(this);
							} else { // proceed to WallpaperManager
					       		try {
									if (photoPath != "") {
							            try {
							            	// As in the direct route, the flag is raised before
							            	// setStream so the receiver's success toast follows,
							            	// and it is cleared again if the stream fails.
							            	wallpaperSetPending = true;
							            	InputStream is = getResources().getAssets().open(photoPath);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											} finally {
												is.close();
											}
											getActivityTitleForAnalytics();
											Analytics.trackEventWithCategory("Photo", "Set as wallpaper", photoPath);
											Analytics.trackEvent("Photo", "Set as wallpaper");
										} catch (IOException e1) {
											// show a failure Toast
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
						       	} catch (NullPointerException e1) {
						       	} 
							}
						}
					}
				}
			}
		}
	}
}
