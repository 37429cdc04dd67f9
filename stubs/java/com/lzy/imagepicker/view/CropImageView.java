// Stand-in for the lzy image picker's com.lzy.imagepicker.view.CropImageView, of which the app uses
// only the shape of the crop frame.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        CIRCLE
    }

    private CropImageView() {
    }
}
