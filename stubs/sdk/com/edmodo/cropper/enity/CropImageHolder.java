// Replaces CropImageHolder of the edmodo cropper (com.edmodo.cropper.enity): the result of one crop,
// as the crop screen reads it: the image file, the cropped bitmap, and the crop rectangle's
// offset ("coord") and size as text.
package com.edmodo.cropper.enity;

import android.graphics.Bitmap;

public class CropImageHolder {
    public String path;
    public Bitmap bitmap;
    public String coord;
    public String width;
    public String height;
}
