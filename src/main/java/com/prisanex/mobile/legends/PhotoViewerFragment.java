/*
 * Builds one page from its arguments Bundle. The title and caption are set at once, and the photo
 * comes from the shared BitmapLoader, either straight from what load returns or later through the
 * callback. Caption visibility is kept in the arguments so it holds until the view exists, and
 * setCaptionVisible updates both the arguments and the view. The loader is a plain field that only
 * newInstance sets.
 */
package com.prisanex.mobile.legends;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption. A long-press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private BitmapLoader loader;
    /**
     * Null until onCreateView runs; setCaptionVisible checks for this before it touches the view.
     */
    private TextView captionView;

    static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                           boolean captionVisible, BitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionVisible", captionVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString("title"));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(args.getString("caption"));
        // No animation here, since the page is only now being built.
        setCaptionVisible(args.getBoolean("captionVisible"), false);
        // A non-null return is shown at once below, and the callback covers a photo that arrives
        // later; either path sets the same ImageView.
        BitmapDrawable cached = loader.load(args.getString("assetPath"), new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable result) {
                photo.setImageDrawable(result);
            }
        });
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        registerForContextMenu(photo);
        return page;
    }

    /**
     * Kept in the arguments for a page whose view is not made yet; an animated change fades.
     */
    void setCaptionVisible(boolean visible, boolean animated) {
        // Written first, so a page whose view is built later starts in the new state.
        getArguments().putBoolean("captionVisible", visible);
        if (captionView != null) {
            captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (animated) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
                // AnimationStarter is posted to the view's queue, so the animation starts after
                // the visibility change above.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(300);
                captionView.post(new AnimationStarter(captionView, fade));
            }
        }
    }
}
