/** Stand-in for the lzy ImagePicker 0.5.x CropImageView (not served by any registry): only its Style enum is used. */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
