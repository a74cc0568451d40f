package com.elberex.core.providers;

import androidx.annotation.DrawableRes;

import com.elberex.core.R;

/**
 * The icon of points in the rating (Java, so callers may read it as ratingIcon or getRatingIcon()).
 */
public class RatingIconProvider {

    @DrawableRes
    public int getRatingIcon() {
        return R.drawable.ic_rating_points;
    }
}
