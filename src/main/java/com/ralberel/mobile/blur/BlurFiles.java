/*
 * Names the blurred copy: the source's absolute path plus "_blurred", e.g. /a/b.jpg becomes
 * /a/b.jpg_blurred.
 */
package com.ralberel.mobile.blur;

import java.io.File;

public class BlurFiles {

    public static File getBlurredFile(File imageFile) {
        return new File(imageFile.getAbsolutePath() + "_blurred");
    }

}
