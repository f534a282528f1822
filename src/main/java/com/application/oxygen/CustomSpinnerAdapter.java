/*
 * Supplies spinner rows that are each an ImageView whose background is the drawable resource ID at
 * that position in the given array. The closed spinner and its drop-down list use the same
 * builder.
 */
package com.application.oxygen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class CustomSpinnerAdapter extends ArrayAdapter<Integer> {

    private final Integer[] images;

    public CustomSpinnerAdapter(Context context, Integer[] images) {
        super(context, android.R.layout.simple_spinner_item, images);
        this.images = images;
    }

    public Integer getHowManyElements() {
        return images.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getImageForPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getImageForPosition(position);
    }


    /**
     * Builds a new view on every call and ignores convertView. A position outside the array
     * throws. The row is sized by WRAP_CONTENT, so it takes the drawable's size.
     */
    private View getImageForPosition(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(images[position]); // Paveikslėlio šaltinis

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imageView.setLayoutParams(params);

        return imageView;
    }
}
