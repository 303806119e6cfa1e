/** Stand-in for the lzy ImagePicker 0.5.x class ImageItem (not served by any registry): only the members this app uses. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
}
