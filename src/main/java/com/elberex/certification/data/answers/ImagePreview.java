package com.elberex.certification.data.answers;

import com.elberex.commonresources.data.api.Image;

/**
 * The question's picture, opened full screen on a tap.
 */
public class ImagePreview extends Item {

    private final Image image;

    public ImagePreview(Image image) {
        super(0);
        this.image = image;
    }

    public Image getImage() {
        return image;
    }
}
