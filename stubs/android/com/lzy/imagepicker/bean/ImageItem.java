// Stand-in for ImagePicker's bean.ImageItem (not served): one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
