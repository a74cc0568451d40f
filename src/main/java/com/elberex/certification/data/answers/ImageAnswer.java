/*
 * A right-or-wrong answer shown as a picture; the constructor wraps the image once in a preview
 * item whose id is 0.
 */
package com.elberex.certification.data.answers;

import com.elberex.commonresources.data.api.Image;

public class ImageAnswer extends ToggleAnswer {

    private final ImagePreview imagePreview;

    public ImageAnswer(int id, Image image, boolean correct) {
        super(id, correct);
        this.imagePreview = new ImagePreview(image);
    }

    public ImagePreview getImagePreview() {
        return imagePreview;
    }
}
