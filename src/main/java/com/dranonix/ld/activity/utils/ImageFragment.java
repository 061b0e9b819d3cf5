/*
 * Builds a page that shows one image URL passed in the fragment's arguments. Its view is a plain
 * ImageView created in code, center-cropped to fill the page, with the image loaded by Glide bound
 * to the fragment.
 */
package com.dranonix.ld.activity.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One image of a pager, filling the page.
 */
public class ImageFragment extends Fragment {

    public static Fragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // The URL is kept in the arguments, so it is available again when the system recreates the
        // fragment.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(getArguments().getString("url")).into(imageView);
        return imageView;
    }
}
