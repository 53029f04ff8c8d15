// Stand-in for the camera barcode scanner's camera manager: keeps only the QR/barcode choice.
package com.zxing.camera;

public class CameraManager {

    private static boolean isQRcode;

    public static void setIsQRcode(boolean qrcode) {
        isQRcode = qrcode;
    }

    public static boolean isQRcode() {
        return isQRcode;
    }
}
