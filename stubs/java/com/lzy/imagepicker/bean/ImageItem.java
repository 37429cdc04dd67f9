// Stand-in for the lzy image picker's com.lzy.imagepicker.bean.ImageItem: one chosen image, as an
// absolute file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
