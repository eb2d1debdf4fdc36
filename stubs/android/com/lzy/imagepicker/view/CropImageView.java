// Stand-in for ImagePicker's view.CropImageView (not served): only its crop Style enum is used.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
